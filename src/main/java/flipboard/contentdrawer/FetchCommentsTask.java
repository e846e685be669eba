/*
 * fetch stores the item id and callback and starts the request. execute asks the comments endpoint
 * for that id as oid and lets ApiRequest.send deliver the reply or the failure to the callback.
 */
package flipboard.contentdrawer;

import org.apache.http.client.methods.HttpGet;

public final class FetchCommentsTask extends ApiRequest {
	String itemId;
	ApiCallback callback;

	FetchCommentsTask(FlapClient client, User user) {
		super(client, user);
	}

	final FetchCommentsTask fetch(String itemId, ApiCallback callback) {
		this.itemId = itemId;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		send(new HttpGet(this.client.buildUserUrl("/v1/social/comments", this.user, "oid", this.itemId)), this.callback);
	}
}
