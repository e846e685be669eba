/*
 * Base thread for every API request: a subclass stores its inputs, calls start(), and run() calls
 * execute() at background priority. readResponse is the shared step subclasses call after sending:
 * it syncs the client's country code with a response header and returns the body stream, which it
 * keeps so run() can close it after execute finishes, even when execute throws.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.Header;
import org.apache.http.HttpRequest;
import org.apache.http.HttpResponse;

import android.os.Process;

import flipboard.io.AccountState;
import flipboard.data.Text;
import flipboard.util.Logger2;

public abstract class FlapRequest extends Thread {
	final FlapClient client;
	final User user;
	private InputStream stream;

	protected FlapRequest(FlapClient client, User user) {
		this.client = client;
		this.user = user;
		// Each request gets a thread name from the client's counter, e.g. flap-0 then flap-1.
		setName("flap-" + client.requestCount++);
	}

	protected abstract void execute();

	protected final InputStream readResponse(HttpRequest request, HttpResponse response) {
		Header countryCode = response.getLastHeader("X-Flipboard-GEOIP_COUNTRY_CODE");
		// A header that differs from the cached code replaces it, lowercased and interned, and
		// persists it in settings; a missing header clears both the cached and the stored value.
		if (countryCode != null && (this.client.countryCode == null || (!this.client.countryCode.equals(countryCode.getValue())))) {
			String code = countryCode.getValue().toLowerCase();
			this.client.countryCode = Text.intern(code);
			MainApp.instance.settings.edit().putString("country_code", code).commit();
		} else if (countryCode == null && this.client.countryCode != null) {
			MainApp.instance.settings.edit().remove("country_code").commit();
			this.client.countryCode = null;
		}

		int status = response.getStatusLine().getStatusCode();
		// 304, 204 and 205 carry no body, so the shared empty stream is returned instead of
		// reading the entity.
		switch (status) {
			case 304:
			case 204:
			case 205:
				this.stream = FlapClient.EMPTY_STREAM;
				break;
			default:
				this.stream = AccountState.Connectivity.readEntity(request, response);
				break;
		}
		return this.stream;
	}

	@Override
	public void run() {
		Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

		try {
			this.execute();
		} catch (Throwable e) {
			Logger2.DEFAULT.error(e);
		} finally {
			try {
				// The shared EMPTY_STREAM is never closed, since every request reuses it.
				if (this.stream != null && this.stream != FlapClient.EMPTY_STREAM) {
					this.stream.close();
				}
			} catch (IOException ignore) {
			}
		}
	}

	/**
	 * Always returns false after logging; a started request runs to the end.
	 */
	public boolean cancel() {
		FlapClient.LOG.log("Don\'t know how to cancel this request: %s", this.getClass().getName());
		return false;
	}
}
