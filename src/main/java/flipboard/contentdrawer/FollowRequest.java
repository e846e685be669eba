/*
 * Follows the author of a feed item on the item's service, on a background thread. follow() stores
 * the callback and starts the thread; execute() sends one GET to the follow endpoint using the
 * author fields of the item given to the constructor. On a 200 reply with success true it records
 * a follow analytics event with the author as target, then calls onSuccess; every other outcome
 * calls onFailure with a message.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.a.Analytics;
import flipboard.a.RequestException;
import flipboard.b.ApiResponse;
import flipboard.model.FeedItem;
import flipboard.c.ServiceUser;
import flipboard.util.Logger2;

public final class FollowRequest extends FlapRequest {
	final FlapClient client;
	final FeedItem item;
	final Section section;
	
	ApiCallback callback;

	FollowRequest(FlapClient client, User user, Section section, FeedItem item) {
		super(client, user);
		this.client = client;
		this.item = item;
		this.section = section;
	}
	
	public final FollowRequest follow(ApiCallback callback) {
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		long start = System.currentTimeMillis();
		// The author's username, user id and service all come from the item, so the item must
		// carry them.
		String url = this.client.buildUserUrl("/v1/social/follow", this.user, new Object[]{"username", this.item.authorUsername, "serviceUserid", this.item.authorUserId, "service", this.item.service});

		try {
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = this.client.execute(httpGet);
			StatusLine status = response.getStatusLine();
			InputStream in = this.readResponse(httpGet, response);
			// Parser is built over the stream that run() closes once execute returns.
			ResponseParser p = new ResponseParser(this.client, in);
			if(status.getStatusCode() == 200) {
				ApiResponse result = (ApiResponse) p.parse();
				if(result != null) {
					if(result.getBoolean("success")) {
						// Target for analytics built from the item's author id and service.
						ServiceUser target = new ServiceUser();
						target.userId = this.item.authorUserId;
						target.service = this.item.service;
						long duration = System.currentTimeMillis() - start;
						Analytics.trackItemEvent("follow", duration, this.section, this.item, target);
						this.callback.onSuccess(result);
					} else {
						this.callback.onFailure(result.getString("errormessage"));
					}
				} else {
					this.callback.onFailure("Unexpected null response from flap");
				}
			} else {
				this.callback.onFailure("Unexpected response from flap: " + status);
			}
		} catch (RequestException e) {
			this.callback.onFailure(e.getMessage());
		} catch (IOException e) {
			Logger2.DEFAULT.error(e);
			// I/O errors are logged and reported with the exception's text.
			this.callback.onFailure("unexpected exception: " + e);
		}
	}
}
