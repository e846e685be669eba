package flipboard.contentdrawer;

import java.io.File;
import java.io.IOException;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

import flipboard.a.RequestException;

/**
 * Posts an image for an item; the reply's result is the image's URL.
 */
public final class UploadImageTask extends ApiRequest {
	File file;
	String itemId;
	long totalSize;
	int quality;
	int scale;
	ImageCallback callback;

	UploadImageTask(FlapClient client, User user) {
		super(client, user);
	}

	final UploadImageTask upload(File file, String itemId, long totalSize, int quality, int scale, ImageCallback callback) {
		this.file = file;
		this.itemId = itemId;
		this.totalSize = totalSize;
		this.quality = quality;
		this.scale = scale;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		try {
			HttpPost post = new HttpPost(this.client.buildUserUrl("/v1/social/uploadImage", this.user, "oid", this.itemId, "size", this.totalSize, "quality", this.quality, "scale", this.scale));
			post.setEntity(new FileEntity(this.file));
			this.callback.onSuccess(send(post));
		} catch (RequestException e) {
			this.callback.onFailure(e.getMessage());
		} catch (IOException e) {
			this.callback.onFailure("unexpected exception: " + e);
		}
	}
}
