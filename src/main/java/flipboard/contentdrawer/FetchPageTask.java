/*
 * Built for one section and one feed item; fetch then sets the callback and starts the request.
 * execute asks the page endpoint for that item's id within the section's remote id and passes the
 * ApiResponse, or the failure message, to the callback.
 */
package flipboard.contentdrawer;

import org.apache.http.client.methods.HttpGet;

import flipboard.model.FeedItem;

public final class FetchPageTask extends ApiRequest {
	final Section section;
	final FeedItem item;
	ApiCallback callback;

	FetchPageTask(FlapClient client, User user, Section section, FeedItem item) {
		super(client, user);
		this.section = section;
		this.item = item;
	}

	final FetchPageTask fetch(ApiCallback callback) {
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		send(new HttpGet(this.client.buildUserUrl("/v1/social/page", this.user, "oid", this.item.id, "section", this.section.getRemoteId())), this.callback);
	}
}
