package flipboard.contentdrawer;

import java.io.File;

/**
 * Uploads an image, scaled and compressed, for an item.
 */
public final class UploadImageTask {
    final FlapClient client;
    final User user;
    File file;
    String itemId;
    long totalSize;
    int quality;
    int scale;
    ImageCallback callback;

    UploadImageTask(FlapClient client, User user) {
        this.client = client;
        this.user = user;
    }

    final UploadImageTask upload(File file, String itemId, long totalSize, int quality, int scale, ImageCallback callback) {
        this.file = file;
        this.itemId = itemId;
        this.totalSize = totalSize;
        this.quality = quality;
        this.scale = scale;
        this.callback = callback;
        return this;
    }
}
