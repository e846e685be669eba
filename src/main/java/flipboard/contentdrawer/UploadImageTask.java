/*
 * Uploads an image file as the POST body, with its local URL, total size, quality and scale as URL
 * parameters, and hands the reply to the ApiCallback through send. upload stores every argument
 * before start, because execute reads them later.
 */
package flipboard.contentdrawer;

import java.io.File;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

/**
 * Posts an image file; the reply's result is the image's URL, and its meta.url the local URL sent
 * along, which the composer swaps for the result.
 */
public final class UploadImageTask extends ApiRequest {
	File file;
	String localUrl;
	long totalSize;
	int quality;
	int scale;
	ApiCallback callback;

	UploadImageTask(FlapClient client, User user) {
		super(client, user);
	}

	final UploadImageTask upload(File file, String localUrl, long totalSize, int quality, int scale, ApiCallback callback) {
		this.file = file;
		this.localUrl = localUrl;
		this.totalSize = totalSize;
		this.quality = quality;
		this.scale = scale;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		HttpPost post = new HttpPost(this.client.buildUserUrl("/v1/social/uploadImage", this.user, "url", this.localUrl, "size", this.totalSize, "quality", this.quality, "scale", this.scale));
		// The file is sent as the raw entity, not as a multipart form.
		post.setEntity(new FileEntity(this.file));
		send(post, this.callback);
	}
}
