/*
 * Serializes any model object to UTF-8 JSON bytes with JsonDecoder's shared Gson, so Text fields
 * are written as plain strings that JsonDecoder reads back. A Gson write error becomes an
 * IOException.
 */
package flipboard.io;

import java.io.IOException;
import java.nio.charset.StandardCharsets;

import com.google.gson.JsonIOException;

/**
 * Writes a model object as the JSON blob that JsonDecoder reads back.
 */
public final class JsonEncoder {
    private JsonEncoder() {
    }

    public static byte[] encode(Object value) throws IOException {
        try {
            return JsonDecoder.GSON.toJson(value).getBytes(StandardCharsets.UTF_8);
        } catch (JsonIOException e) {
            throw new IOException(e);
        }
    }
}
