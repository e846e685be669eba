/*
 * Posts a user message to a social service on a background thread and reports the outcome through
 * an ApiCallback. compose() stores the text, service, targets, link and callback, then starts the
 * thread; FlapRequest.run() calls execute(), which builds the URL, sends it with the client and
 * parses the body with ResponseParser. The fields must be set before start, because execute reads
 * them on the new thread. Success records timing analytics before onSuccess; a non-200 status, a
 * success flag of false, a null body, or a request or I/O exception each end in one onFailure
 * call.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.a.Analytics;
import flipboard.a.RequestException;
import flipboard.b.ApiResponse;
import flipboard.util.HtmlUtil;
import flipboard.util.Logger2;

public final class ComposeRequest extends FlapRequest {
	final FlapClient client;
	private String service;
	private List targets;
	private String url = null;
	String text;
	ApiCallback callback;
	/**
	 * When null the compose endpoint is used; otherwise the shareWithComment endpoint, which also
	 * carries this oid.
	 */
	private final String oid;

	ComposeRequest(FlapClient client, User user, String oid) {
		super(client, user);
		this.client = client;
		this.oid = oid;
	}

	public final ComposeRequest compose(String prefillText, String service, List targets, String linkSource, ApiCallback callback) {
		this.text = prefillText;
		this.service = service;
		this.targets = targets;
		this.url = linkSource;
		this.callback = callback;

		// A thread can be started only once, so each message needs a new ComposeRequest.
		super.start();
		return this;
	}

	@Override
	protected final void execute() {
		// Start time for the duration sent to analytics on success.
		long start = System.currentTimeMillis();
		String requestUrl;
		if (this.oid == null) {
			requestUrl = this.client.buildUserUrl("/v1/social/compose", this.user, new Object[]{"message", this.text, "service", this.service, "url", this.url});
		} else {
			requestUrl = this.client.buildUserUrl("/v1/social/shareWithComment", this.user, new Object[]{"text", this.text, "service", this.service, "oid", this.oid, "url", this.url});
		}
		// Each target adds its own pair, so the parameter repeats: targets "a" and "b" append
		// "&target=a&target=b"; an empty list appends nothing.
		if (this.targets != null) {
			StringBuilder builder = new StringBuilder();
			Iterator<String> i = this.targets.iterator();
			while (i.hasNext()) {
				builder.append("&target=");
				builder.append(HtmlUtil.urlEncode(i.next()));
			}
			requestUrl += builder.toString();
		}

		try {
			HttpGet httpGet = new HttpGet(requestUrl);
			httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = this.client.execute(httpGet);
			StatusLine status = response.getStatusLine();
			// Read through readResponse so the stream is recorded and closed by run() after
			// execute returns.
			InputStream in = this.readResponse(httpGet, response);
			ResponseParser p = new ResponseParser(this.client, in);
			// The body is parsed only on 200; other codes report the status line instead.
			if(status.getStatusCode() == 200) {
				ApiResponse result = (ApiResponse) p.parse();
				if(result != null) {
					if(result.getBoolean("success")) {
						long duration = System.currentTimeMillis() - start;
						Analytics.trackServiceEvent("compose", duration, this.service, this.url);
						this.callback.onSuccess(result);
					} else {
						// A reply with success false passes the server's errormessage text to the
						// callback.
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
