package flipboard.contentdrawer;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;
import flipboard.util.Logger2;

/**
 * Asks the server about a web link the app was opened with: its answer names the article to show
 * instead (sourceMagazineURL), if there is one.
 */
final class OpenUrlRequest extends ApiRequest {
	String url;
	ImageCallback callback;

	OpenUrlRequest(FlapClient client, User user) {
		super(client, user);
	}

	final OpenUrlRequest open(String url, ImageCallback callback) {
		this.url = url;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		try {
			this.callback.onSuccess(send(new HttpGet(this.client.buildUserUrl("/v1/social/openUrl", this.user, "url", this.url))));
		} catch (RequestException e) {
			this.callback.onFailure(e.getMessage());
		} catch (IOException e) {
			Logger2.DEFAULT.error(e);
			this.callback.onFailure("unexpected exception: " + e);
		}
	}
}
