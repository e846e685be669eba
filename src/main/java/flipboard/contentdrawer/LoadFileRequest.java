/*
 * Fetches one static file from the server and hands the outcome to a FetchCallback. execute builds
 * the URL from the file name and user, sends a GET, reads the whole body, then picks one callback
 * path by status. A failure to send or read ends in onError before the status is looked at, so
 * status and data are always set once the status check is reached.
 */
package flipboard.contentdrawer;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;
import flipboard.util.Logger2;

/**
 * Gets one of the server's static files (config.json, services.json, ...) for MainApp.loadFile.
 */
final class LoadFileRequest extends FlapRequest {
	final String name;
	final FetchCallback callback;

	LoadFileRequest(FlapClient client, User user, String name, FetchCallback callback) {
		super(client, user);
		this.name = name;
		this.callback = callback;
	}

	@Override
	protected final void execute() {
		String url = this.client.buildStaticUrl(this.name, this.user);
		StatusLine status;
		byte[] data;
		try {
			HttpGet httpGet = new HttpGet(url);
			httpGet.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = this.client.execute(httpGet);
			status = response.getStatusLine();
			data = this.readResponse(httpGet, response).readAllBytes();
		} catch (RequestException e) {
			this.callback.onError(e.getMessage());
			return;
		} catch (IOException e) {
			this.callback.onError("unexpected exception: " + e);
			return;
		}
		// 418 is tested before the general non-200 case, so a maintenance answer goes only to
		// onMaintenance and never to onError.
		if (status.getStatusCode() == 418) {
			this.callback.onMaintenance("Down for maintenance: " + url);
		} else if (status.getStatusCode() != 200) {
			this.callback.onError("Unexpected response from flap: " + status);
		} else {
			// onResponse may throw IOException, for example when the body does not parse. It is
			// only logged here, and no other callback method runs after it.
			try {
				this.callback.onResponse(url, data);
			} catch (IOException e) {
				// the callback has reported its own parse failure
				Logger2.DEFAULT.error(e);
			}
		}
	}
}
