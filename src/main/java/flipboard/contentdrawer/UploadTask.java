package flipboard.contentdrawer;

import java.io.File;

/**
 * Uploads a file to a path of the server.
 */
public final class UploadTask {
    final FlapClient client;
    final User user;
    String path;
    File file;
    UploadCallback callback;

    UploadTask(FlapClient client, User user) {
        this.client = client;
        this.user = user;
    }

    final UploadTask upload(String path, File file, UploadCallback callback) {
        this.path = path;
        this.file = file;
        this.callback = callback;
        return this;
    }
}
