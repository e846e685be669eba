/*
 * report stores the field pairs, the screenshot and the callback, then starts the request. execute
 * puts every field into the URL as parameters either way. The screenshot only decides the HTTP
 * method and the body.
 */
package flipboard.contentdrawer;

import java.io.File;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.FileEntity;

/**
 * Sends an issue report with its fields; a screenshot goes along as the body, a PNG.
 */
public final class ReportIssueRequest extends ApiRequest {
	Object[] fields;
	File screenshot;
	ApiCallback callback;

	ReportIssueRequest(FlapClient client, User user) {
		super(client, user);
	}

	final ReportIssueRequest report(Object[] fields, File screenshot, ApiCallback callback) {
		this.fields = fields;
		this.screenshot = screenshot;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		// The fields go in as alternating name and value entries, for example "platform",
		// platform, "type", type.
		String url = this.client.buildUserUrl("/v1/flipboard/reportIssue", this.user, this.fields);
		HttpRequestBase request;
		// With a screenshot the request is a POST whose body is the file, typed image/png. Without
		// one it is a GET with no body.
		if (this.screenshot != null) {
			HttpPost post = new HttpPost(url);
			post.setEntity(new FileEntity(this.screenshot, ContentType.IMAGE_PNG));
			request = post;
		} else {
			request = new HttpGet(url);
		}
		send(request, this.callback);
	}
}
