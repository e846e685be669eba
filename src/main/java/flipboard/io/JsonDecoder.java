/*
 * Wraps a UTF-8 JsonReader over a stream or byte array and reads values from it one at a time,
 * through a shared Gson that knows how to read and write Text. Each typed read peeks for the end
 * of the document first, so a caller can loop until null over a stream of values in a row. Parse
 * and state errors come out as IOException. JsonEncoder writes with the same Gson, so what it
 * writes reads back here; convert re-binds an already parsed object through a JSON tree.
 */
package flipboard.io;

import java.io.ByteArrayInputStream;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.List;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonParseException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import flipboard.b.ApiResponse;
import flipboard.c.SectionData;
import flipboard.contentdrawer.SectionMeta;
import flipboard.data.Text;
import flipboard.model.AppConfig;
import flipboard.model.CommentaryResult;
import flipboard.model.ContentGuide;
import flipboard.model.FeedItem;
import flipboard.model.SectionList;
import flipboard.model.SectionsResponse;
import flipboard.model.UserState;

/**
 * Reads JSON values one after another, from a server reply or from a blob that JsonEncoder wrote,
 * binding each to the model class asked for. Each read returns null at the end of the input.
 */
public final class JsonDecoder implements Closeable {
    /**
     * Shared within the package, so JsonEncoder writes Text exactly the way this class reads it.
     */
    static final Gson GSON = new GsonBuilder().registerTypeAdapter(Text.class, new TextAdapter()).create();
    /**
     * The TypeToken keeps the element type, so list entries are bound as FeedItem objects instead
     * of maps.
     */
    private static final Type FEED_ITEMS = new TypeToken<List<FeedItem>>() {}.getType();

    private final JsonReader in;

    public JsonDecoder(byte[] data) {
        // Byte arrays are always read leniently, since a blob may hold several values written one
        // after another.
        this(new ByteArrayInputStream(data), true);
    }

    /**
     * A lenient reader also takes several top-level values in a row and loose syntax.
     */
    public JsonDecoder(InputStream stream, boolean lenient) {
        in = new JsonReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
        // With lenient off, a second top-level value makes the next read throw instead of
        // returning it.
        in.setLenient(lenient);
    }

    public UserState readState() throws IOException {
        return read(UserState.class);
    }

    public List readList() throws IOException {
        return read(FEED_ITEMS);
    }

    /**
     * A list of ids, each read as its text.
     */
    public List readIds() throws IOException {
        return read(List.class);
    }

    public SectionData readSectionData() throws IOException {
        return read(SectionData.class);
    }

    public FeedItem readFeedItem() throws IOException {
        return read(FeedItem.class);
    }

    public SectionMeta readSectionMeta() throws IOException {
        return read(SectionMeta.class);
    }

    public ApiResponse readObject() throws IOException {
        return read(ApiResponse.class);
    }

    public SectionsResponse readSectionsResponse() throws IOException {
        return read(SectionsResponse.class);
    }

    public CommentaryResult readSocialResponse() throws IOException {
        return read(CommentaryResult.class);
    }

    public AppConfig readConfig() throws IOException {
        return read(AppConfig.class);
    }

    public SectionList readSectionList() throws IOException {
        return read(SectionList.class);
    }

    public ContentGuide readServices() throws IOException {
        return read(ContentGuide.class);
    }

    /**
     * Binds a value already parsed, such as a map of a reply, to the model class asked for.
     */
    public static <T> T convert(Object value, Class<T> type) {
        // A round trip through a JSON tree. A Map with a "title" key fills the target's title
        // field, and keys with no matching field are ignored.
        return GSON.fromJson(GSON.toJsonTree(value), type);
    }

    private <T> T read(Type type) throws IOException {
        try {
            // Null marks the end, so callers read until null rather than catching an end-of-input
            // error.
            if (in.peek() == JsonToken.END_DOCUMENT) {
                return null;
            }
            return GSON.fromJson(in, type);
        } catch (JsonParseException | IllegalStateException e) {
            throw new IOException(e);
        }
    }

    @Override
    public void close() throws IOException {
        in.close();
    }

    /**
     * Text is written as its text; a number or boolean is read as its text too.
     */
    static final class TextAdapter extends TypeAdapter<Text> {
        @Override
        public void write(JsonWriter out, Text value) throws IOException {
            // A null Text is written as JSON null, so it reads back as null.
            if (value == null) {
                out.nullValue();
            } else {
                out.value(value.toString());
            }
        }

        @Override
        public Text read(JsonReader reader) throws IOException {
            switch (reader.peek()) {
            case NULL:
                reader.nextNull();
                return null;
            case BOOLEAN:
                // true becomes the Text "true".
                return Text.valueOf(String.valueOf(reader.nextBoolean()));
            default:
                // nextString also takes a number token and returns its literal, so 42 becomes
                // "42". An object or array here throws IllegalStateException, which ends up as
                // IOException.
                return Text.valueOf(reader.nextString());
            }
        }
    }
}
