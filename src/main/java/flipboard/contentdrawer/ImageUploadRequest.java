/*
 * upload keeps the bytes, MIME type, length and callback, then starts the request. execute posts
 * the first length bytes with that type to uploadImage, naming the size in the URL, and
 * ApiRequest.send delivers the reply to the callback.
 */
package flipboard.contentdrawer;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.entity.ContentType;

/**
 * Posts a picture held in memory; the reply's result is the picture's URL.
 */
final class ImageUploadRequest extends ApiRequest {
	byte[] data;
	String type;
	int length;
	ApiCallback callback;

	ImageUploadRequest(FlapClient client, User user) {
		super(client, user);
	}

	final ImageUploadRequest upload(byte[] data, String type, int length, ApiCallback callback) {
		this.data = data;
		this.type = type;
		this.length = length;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		HttpPost post = new HttpPost(this.client.buildUserUrl("/v1/social/uploadImage", this.user, "size", this.length));
		// Only data[0..length) is sent, so length must not exceed data.length. Because the request
		// carries an entity, ApiRequest.send leaves off the form Content-Type header and the
		// entity's own type applies.
		post.setEntity(new ByteArrayEntity(this.data, 0, this.length, ContentType.create(this.type)));
		send(post, this.callback);
	}
}
