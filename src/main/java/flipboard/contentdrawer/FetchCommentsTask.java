package flipboard.contentdrawer;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;

public final class FetchCommentsTask extends ApiRequest {
	String itemId;
	ImageCallback callback;

	FetchCommentsTask(FlapClient client, User user) {
		super(client, user);
	}

	final FetchCommentsTask fetch(String itemId, ImageCallback callback) {
		this.itemId = itemId;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		try {
			this.callback.onSuccess(send(new HttpGet(this.client.buildUserUrl("/v1/social/comments", this.user, "oid", this.itemId))));
		} catch (RequestException e) {
			this.callback.onFailure(e.getMessage());
		} catch (IOException e) {
			this.callback.onFailure("unexpected exception: " + e);
		}
	}
}
