/*
 * Keeps a stored record's metaData blob as a JSON object in memory. decode replaces the values
 * from the blob and encode turns them back into bytes. The get and put methods read and change
 * single keys. save writes the encoded values to the owner's row through SaveMetaDataTask inside a
 * transaction. onChanged is always called after the values have been updated, so the owner sees
 * the new state.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.util.Map;

import flipboard.b.ApiResponse;
import flipboard.io.JsonDecoder;
import flipboard.io.JsonEncoder;
import flipboard.util.Logger2;

/**
 * Named values kept with a stored record in its metaData column. Every change, and every blob
 * read, is reported to the owner through onChanged(); two loaders are equal when their values are.
 */
public final class MetaLoader {
    final SectionLike owner;
    private ApiResponse values = new ApiResponse();

    public MetaLoader(SectionLike owner) {
        this.owner = owner;
    }

    /**
     * A missing or unreadable blob leaves no values.
     */
    public void decode(byte[] data) {
        // The values are reset first, so a failed read leaves them empty rather than keeping the
        // old ones.
        values = new ApiResponse();
        if (data != null) {
            try {
                ApiResponse read = new JsonDecoder(data).readObject();
                if (read != null) {
                    values = read;
                }
            } catch (IOException e) {
                Logger2.main.warn("unreadable metadata of %s: %E", owner, e);
            }
        }
        // Called on every decode, even when nothing was read.
        owner.onChanged();
    }

    public byte[] encode() {
        try {
            return JsonEncoder.encode(values);
        } catch (IOException e) {
            Logger2.main.warn("cannot write metadata of %s: %E", owner, e);
            // On failure the caller gets null instead of bytes.
            return null;
        }
    }

    public Map getValues() {
        // The live map, not a copy: changes made through it do not call onChanged.
        return values;
    }

    public void setValues(Map newValues) {
        // The values are copied into a fresh object, so later changes to the caller's map do not
        // reach this loader.
        values = new ApiResponse();
        values.putAll(newValues);
        owner.onChanged();
    }

    public boolean getBoolean(String key) {
        return values.getBoolean(key);
    }

    public void putBoolean(String key, boolean value) {
        values.putBool(key, value);
        owner.onChanged();
    }

    public ApiResponse getMap(String key) {
        return values.getObject(key);
    }

    /**
     * A null map removes the key.
     */
    public void putMap(String key, ApiResponse map) {
        if (map == null) {
            values.remove(key);
        } else {
            values.put(key, map);
        }
        owner.onChanged();
    }

    /**
     * Writes the values to the owner's row.
     */
    public void save() {
        // The table is the owner's source type. The write runs on the calling thread and is done
        // when save returns.
        MainApp.instance.runInTransaction(owner.getSourceType(), new SaveMetaDataTask(this));
    }

    @Override
    public boolean equals(Object o) {
        // Only the values are compared, so loaders of different owners with the same values are
        // equal.
        return o instanceof MetaLoader && values.equals(((MetaLoader) o).values);
    }

    @Override
    public int hashCode() {
        // Built from the values alone, so it stays consistent with equals.
        return values.hashCode();
    }
}
