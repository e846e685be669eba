/*
 * Marks feed items read or unread on a background thread. markRead and markUnread set the action,
 * section, items and callback, then start the thread; execute() posts a form body to the matching
 * endpoint and answers through the callback. A 200 reply with success true calls onSuccess;
 * success false, a null body, another status, or a request or I/O exception call onFailure. Each
 * instance can be started once, so only one of the two methods may be called on it.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Collection;
import java.util.Iterator;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;

import flipboard.a.RequestException;
import flipboard.b.ApiResponse;
import flipboard.model.FeedItem;
import flipboard.util.HtmlUtil;

final class MarkReadRequest extends FlapRequest {
	final FlapClient client;
	String action;
	String sectionId;
	Collection items;
	ApiCallback callback;

	MarkReadRequest(FlapClient client, User user) {
		super(client, user);
		this.client = client;
	}

	public final void markRead(String section, Collection items, ApiCallback callback) {
		this.action = "read";
		this.sectionId = section;
		this.items = items;
		this.callback = callback;
		start();
	}

	public final void markUnread(String section, Collection items, ApiCallback callback) {
		this.action = "unread";
		this.sectionId = section;
		this.items = items;
		this.callback = callback;
		start();
	}

	@Override
	protected final void execute() {
		// No extra query parameters; the section and items go in the POST body instead.
		String url = this.client.buildUserUrl("/v1/social/" + this.action, this.user, new Object[0]);
		StringBuilder postContents = new StringBuilder();
		// Body example: section "s1" and items with ids 7 and 9 give "sectionid=s1&oid=7&oid=9";
		// with no section it starts at "oid=7".
		if(this.sectionId != null) {
			postContents.append("sectionid=").append(HtmlUtil.urlEncode(this.sectionId));
		}

		if(this.items != null) {
			Iterator iterator = this.items.iterator();

			while(iterator.hasNext()) {
				// Every element must be a FeedItem, or the cast throws.
				FeedItem item = (FeedItem)iterator.next();
				// The separator is added only when something precedes it, so the body never starts
				// with "&".
				if(postContents.length() > 0) {
					postContents.append("&");
				}

				postContents.append("oid=").append(HtmlUtil.urlEncode(item.id.toString()));
			}
		}

		String contents = postContents.toString();

		try {
			HttpPost httpPost = new HttpPost(url);
			httpPost.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			httpPost.setEntity(new ByteArrayEntity(contents.getBytes()));
			HttpResponse response = this.client.execute(httpPost);
			StatusLine status = response.getStatusLine();
			InputStream in = this.readResponse(httpPost, response);
			ResponseParser p = new ResponseParser(this.client, in);
			if(status.getStatusCode() == 200) {
				ApiResponse result = (ApiResponse) p.parse();
				if(result != null) {
					if(result.getBoolean("success")) {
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
			// I/O errors pass only the exception message and are not logged here.
			this.callback.onFailure(e.getMessage());
		}
	}
}
