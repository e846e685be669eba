/*
 * Fetches the share targets of one linked service account and decodes the reply into a
 * ShareTargetResponse before handing it to the ActionCallback. share stores its arguments and
 * starts the request, and execute reads them later on the request's run.
 */
package flipboard.contentdrawer;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;
import flipboard.data.Text;
import flipboard.io.JsonDecoder;
import flipboard.model.ServiceInfo;
import flipboard.model.ShareTargetResponse;

/**
 * Gets the places of an account's service that a post can be shared to.
 */
public final class ShareTask extends ApiRequest {
	ServiceInfo account;
	Text pageKey;
	ActionCallback callback;

	ShareTask(FlapClient client, User user) {
		super(client, user);
	}

	final ShareTask share(ServiceInfo account, Text pageKey, ActionCallback callback) {
		this.account = account;
		this.pageKey = pageKey;
		this.callback = callback;
		start();
		// Returning this lets the caller keep hold of the running task.
		return this;
	}

	@Override
	protected final void execute() {
		try {
			// The service parameter is the account's id field, not a service name string.
			this.callback.onSuccess(JsonDecoder.convert(send(new HttpGet(this.client.buildUserUrl("/v1/social/shareTargets", this.user, "service", this.account.id, "pageKey", this.pageKey))), ShareTargetResponse.class));
		} catch (RequestException e) {
			this.callback.onFailure(e.getMessage());
		} catch (IOException e) {
			this.callback.onFailure("unexpected exception: " + e);
		}
	}
}
