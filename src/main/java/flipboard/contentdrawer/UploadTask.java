/*
 * Posts a file as the raw body to any user-scoped server path, and hands the reply to an
 * UploadCallback. upload sets path, file and callback before starting, and execute uses them.
 */
package flipboard.contentdrawer;

import java.io.File;

import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.FileEntity;

/**
 * Posts a file's bytes to the given path of the server.
 */
public final class UploadTask extends ApiRequest {
	String path;
	File file;
	UploadCallback callback;

	UploadTask(FlapClient client, User user) {
		super(client, user);
	}

	final UploadTask upload(String path, File file, UploadCallback callback) {
		this.path = path;
		this.file = file;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		// The path gets only the user's parameters; no other query values are added.
		HttpPost post = new HttpPost(this.client.buildUserUrl(this.path, this.user));
		post.setEntity(new FileEntity(this.file));
		send(post, this.callback);
	}
}
