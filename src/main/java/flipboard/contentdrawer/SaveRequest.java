/*
 * Saves a feed item to a chosen service on a background thread. save() stores the service,
 * section, item and callback, then starts the thread; execute() sends one GET to the save endpoint
 * with the item's source URL, title and id. A 200 reply with success true records a save analytics
 * event with its duration and calls onSuccess; success false, a null body, another status, or a
 * request or I/O exception call onFailure.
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

final class SaveRequest extends FlapRequest {
	final FlapClient client;
	String service;
	FeedItem item;
	Section section;
	ApiCallback callback;

	SaveRequest(FlapClient client, User user) {
		super(client, user);
		this.client = client;
	}

	public final SaveRequest save(String service, Section section, FeedItem item, ApiCallback callback) {
		this.service = service;
		this.item = item;
		this.section = section;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		long start = System.currentTimeMillis();
		// The item id is passed as the object itself rather than through toString as the other
		// item requests do.
		String url = this.client.buildUserUrl("/v1/social/save", this.user, new Object[]{"url", this.item.sourceUrl, "service", this.service, "title", this.item.title, "oid", this.item.id});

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
						Analytics.trackItemEvent("save", duration, this.section, this.item, null);
						this.callback.onSuccess(result);
					} else {
						this.callback.onFailure(result.getString("errormessage"));
					}
				} else {
					this.callback.onFailure("Unexpected null response from flap");
				}
			} else {
				// A non-200 status is logged as well as reported, unlike in the other request
				// classes.
				FlapClient.LOG.log("Unexpected response from flap: " + status, new Object[0]);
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
