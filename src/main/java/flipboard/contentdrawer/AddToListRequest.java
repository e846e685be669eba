/*
 * send stores the targets and callback and starts the request. execute then issues a GET to
 * addToList with every target as a query value and passes the successful reply, or the error text,
 * to the ResultCallback.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.util.List;

import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;

public final class AddToListRequest extends ApiRequest {
	List targets;
	ResultCallback callback;

	AddToListRequest(FlapClient client, User user) {
		super(client, user);
	}

	final AddToListRequest send(List targets, ResultCallback callback) {
		this.targets = targets;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		try {
			// Uses the one-argument ApiRequest.send, so a reply without success arrives here as a
			// RequestException.
			this.callback.onSuccess(send(new HttpGet(this.client.buildUserUrl("/v1/social/addToList", this.user, "target", this.targets))));
		} catch (RequestException e) {
			this.callback.onError(e.getMessage());
		} catch (IOException e) {
			// Unlike ApiRequest's callback form of send, this does not log the IOException.
			this.callback.onError("unexpected exception: " + e);
		}
	}
}
