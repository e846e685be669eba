/*
 * Holds an address and downloads its body lazily with URL.openStream. The bytes are kept after the
 * first call, so later calls return them without another request.
 */
package flipboard.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The bytes a load fetched from its address.
 */
public final class LoadResponse {
    final String url;
    private byte[] data;

    LoadResponse(String url) {
        this.url = url;
    }

    /**
     * Fetched on first call; null when the body is empty.
     */
    public final synchronized byte[] getData() throws IOException {
        if (data != null) {
            return data;
        }
        InputStream in = new URL(url).openStream();
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // read returns -1 at the end of the body; each positive count is appended as read.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            // An empty body gives null, which CacheEntry.download treats as a failure. Null is not
            // kept, so the next call fetches again.
            data = out.size() > 0 ? out.toByteArray() : null;
            return data;
        } finally {
            in.close();
        }
    }
}
