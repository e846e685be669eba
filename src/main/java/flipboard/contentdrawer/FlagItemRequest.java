/*
 * Reports a feed item to the server on a background thread. flag() stores the section, item id,
 * source URL, flag type and callback, then starts the thread; execute() sends one GET to flagItem
 * and answers through the callback. A 200 reply with success true calls onSuccess; success false
 * passes the errormessage; a null body, another status, or a request or I/O exception also end in
 * onFailure.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;
import flipboard.b.ApiResponse;

final class FlagItemRequest extends FlapRequest {
	final FlapClient client;

	String section;
	String oid;
	String url;
	String type;
	ApiCallback callback;

	FlagItemRequest(FlapClient client, User user) {
		super(client, user);
		this.client = client;
	}

	/**
	 * The comment argument is sent as the type parameter.
	 */
	public final void flag(String sectionId, String itemId, String sourceURL, String comment, ApiCallback callback) {
		this.section = sectionId;
		this.oid = itemId;
		this.url = sourceURL;
		this.type = comment;
		this.callback = callback;
		start();
	}

	@Override
	protected final void execute() {
		String requestUrl = this.client.buildUserUrl("/v1/social/flagItem", this.user, new Object[]{"oid", this.oid, "section", this.section, "url", this.url, "type", this.type});

		try {
			HttpGet httpGet = new HttpGet(requestUrl);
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
