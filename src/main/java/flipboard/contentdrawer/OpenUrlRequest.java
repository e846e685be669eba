/*
 * open stores the link and callback before start. execute sends a GET to the openUrl endpoint with
 * the link as a parameter, and send delivers the parsed answer or the error to the callback.
 */
package flipboard.contentdrawer;

import org.apache.http.client.methods.HttpGet;

/**
 * Asks the server about a web link the app was opened with: its answer names the article to show
 * instead (sourceMagazineURL), if there is one.
 */
final class OpenUrlRequest extends ApiRequest {
	String url;
	ApiCallback callback;

	OpenUrlRequest(FlapClient client, User user) {
		super(client, user);
	}

	final OpenUrlRequest open(String url, ApiCallback callback) {
		this.url = url;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		send(new HttpGet(this.client.buildUserUrl("/v1/social/openUrl", this.user, "url", this.url)), this.callback);
	}
}
