/*
 * Removes a linked service from the user on a background thread. logout() stores the service and
 * an optional callback, then starts the thread; execute() sends one GET to removeService. Every
 * callback call is guarded, so a null callback makes the request fire without reporting. With a
 * callback, a 200 reply with success true calls onSuccess and every other outcome calls onFailure.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;
import flipboard.b.ApiResponse;
import flipboard.util.Logger2;

final class LogoutRequest extends FlapRequest {
	final FlapClient client;
	String service;
	ApiCallback callback;

	LogoutRequest(FlapClient client, User user) {
		super(client, user);
		this.client = client;
	}

	public final LogoutRequest logout(String service, ApiCallback callback) {
		this.service = service;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		String url = this.client.buildUserUrl("/v1/flipboard/removeService", this.user, new Object[]{"service", this.service});

		try {
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = this.client.execute(httpGet);
			StatusLine status = response.getStatusLine();
			int code = status.getStatusCode();
			// The body is still read through readResponse so run() closes it even when nothing
			// parses it.
			InputStream in = this.readResponse(httpGet, response);
			ResponseParser p = new ResponseParser(this.client, in);
			if(code == 200) {
				// With no callback the body is never parsed.
				if(this.callback != null) {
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
				}
			} else {
				if(this.callback != null) {
					this.callback.onFailure("Unexpected response from flap: " + status);
				}
			}
		} catch (RequestException e) {
			if(this.callback != null) {
				this.callback.onFailure(e.getMessage());
			}
		} catch (IOException e) {
			// I/O errors are logged whether or not a callback is set.
			Logger2.DEFAULT.error(e);
			if(this.callback != null) {
				this.callback.onFailure("unexpected exception: " + e);
			}
		}
	}
}
