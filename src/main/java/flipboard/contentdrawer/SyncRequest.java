/*
 * Runs a user-state request that a subclass builds, checks the reply's status and parses the body
 * with the subclass's parse. Every outcome goes to the SyncCallback, which must be set before
 * start. Results go to onSuccess and problems to onError.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpRequestBase;

import flipboard.a.RequestException;

/**
 * A request of the user's state whose parsed reply goes to a SyncCallback.
 */
public abstract class SyncRequest extends FlapRequest {
	SyncCallback callback;

	SyncRequest(FlapClient client, User user) {
		super(client, user);
	}

	protected abstract HttpRequestBase createRequest() throws IOException;

	protected abstract Object parse(InputStream in) throws IOException;

	@Override
	protected final void execute() {
		try {
			HttpRequestBase request = createRequest();
			// Every request is sent as form-encoded UTF-8, whatever createRequest built.
			request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
			HttpResponse response = this.client.execute(request);
			StatusLine status = response.getStatusLine();
			InputStream in = this.readResponse(request, response);
			// Status 418 is reported as maintenance. Any other non-200 status reports the whole
			// status line, for example "Unexpected response from flap: HTTP/1.1 500 Internal
			// Server Error".
			if (status.getStatusCode() == 418) {
				this.callback.onError("Down for maintenance");
			} else if (status.getStatusCode() != 200) {
				this.callback.onError("Unexpected response from flap: " + status);
			} else {
				Object result = parse(in);
				// A parser that yields null counts as an error, so onSuccess is never given null.
				if (result == null)
					this.callback.onError("Unexpected null response from flap");
				else
					this.callback.onSuccess(result);
			}
		} catch (RequestException e) {
			this.callback.onError(e.getMessage());
		} catch (IOException e) {
			this.callback.onError("unexpected exception: " + e);
		}
	}
}
