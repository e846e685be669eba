/*
 * Likes or unlikes a feed item on a background thread. like() stores the direction and callback,
 * then starts the thread; execute() sends one GET to the like or unlike endpoint with the item id.
 * A 200 reply with success true records a liked or unliked analytics event with its duration and
 * calls onSuccess; success false, a null body, another status, or a request or I/O exception call
 * onFailure.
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
import flipboard.util.Logger2;

public final class LikeRequest extends FlapRequest {
	final FlapClient client;
	final Section section;
	final FeedItem item;
	boolean like;
	ApiCallback callback;
	
	LikeRequest(FlapClient client, User user, Section section, FeedItem item) {
		super(client, user);
		this.client = client;
		this.section = section;
		this.item = item;
	}

	public final LikeRequest like(boolean like, ApiCallback callback) {
		this.like = like;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		long start = System.currentTimeMillis();
		// true selects /v1/social/like and false /v1/social/unlike; the same flag picks the
		// analytics event name.
		String action = like ? "like" : "unlike";
		String url = this.client.buildUserUrl("/v1/social/" + action, this.user, new Object[]{"oid", this.item.id.toString()});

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
						long duration = System.currentTimeMillis() - start;
						// No target user is passed for this event.
						Analytics.trackItemEvent(this.like ? "liked" : "unliked", duration, this.section, this.item, null);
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
			this.callback.onFailure("unexpected exception: " + e);
		}
	}
}
