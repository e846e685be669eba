/*
 * Fetches one page of a service's social directory when the request runs, and hands either the raw
 * reply or a failure message to an ActionCallback.
 */
package flipboard.contentdrawer;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;
import flipboard.data.Text;

/**
 * Gets one page of a service's directory of feeds and folders; the reply's pageKey asks for the
 * next page.
 */
final class ShareRequest extends ApiRequest {
	Text service;
	Text pageKey;
	ActionCallback callback;

	ShareRequest(FlapClient client, User user) {
		super(client, user);
	}

	/**
	 * The fields must be set before start, because execute reads them when the request runs.
	 */
	final void share(Text service, Text pageKey, ActionCallback callback) {
		this.service = service;
		this.pageKey = pageKey;
		this.callback = callback;
		start();
	}

	@Override
	protected final void execute() {
		try {
			// A null pageKey is passed to buildUserUrl like any other value; how it is encoded is
			// up to that method.
			this.callback.onSuccess(send(new HttpGet(this.client.buildUserUrl("/v1/social/directory", this.user, "service", this.service, "pageKey", this.pageKey))));
		} catch (RequestException e) {
			this.callback.onFailure(e.getMessage());
		} catch (IOException e) {
			// Network errors reach the same onFailure as server refusals, with the exception text
			// after a fixed prefix.
			this.callback.onFailure("unexpected exception: " + e);
		}
	}
}
