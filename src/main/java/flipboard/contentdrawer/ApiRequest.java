/*
 * Subclasses build an HTTP request in execute and pass it to send, which executes it through the
 * client, checks the status, parses the body into an ApiResponse and tests its success flag. The
 * one-argument send throws on any failure; the two-argument form turns that into an ApiCallback
 * call.
 */
package flipboard.contentdrawer;

import java.io.IOException;

import org.apache.http.HttpEntityEnclosingRequest;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.methods.HttpRequestBase;

import flipboard.a.RequestException;
import flipboard.b.ApiResponse;
import flipboard.util.Logger2;

/**
 * Base of the requests written after the pattern of LikeRequest: one ApiResponse that must carry
 * success, otherwise its errormessage is the failure.
 */
abstract class ApiRequest extends FlapRequest {
	ApiRequest(FlapClient client, User user) {
		super(client, user);
	}

	/**
	 * Throws RequestException with the message to show when the answer is not a successful reply.
	 */
	final ApiResponse send(HttpRequestBase request) throws IOException {
		// A request with a body sends it with the body's own type.
		if (!(request instanceof HttpEntityEnclosingRequest))
			request.setHeader("Content-Type", "application/x-www-form-urlencoded;charset=UTF-8");
		HttpResponse response = this.client.execute(request);
		StatusLine status = response.getStatusLine();
		ResponseParser p = new ResponseParser(this.client, this.readResponse(request, response));
		// Any status other than 200 fails with the status line as the message.
		if (status.getStatusCode() != 200)
			throw new RequestException("Unexpected response from flap: " + status, null);
		ApiResponse result = (ApiResponse) p.parse();
		if (result == null)
			throw new RequestException("Unexpected null response from flap", null);
		// getBoolean counts a missing flag as false, so a reply without success fails too; if it
		// has no errormessage, the message is null.
		if (!result.getBoolean("success"))
			throw new RequestException(result.getString("errormessage"), null);
		return result;
	}

	/**
	 * Sends the request and hands the answer, or why there is none, to the callback.
	 */
	final void send(HttpRequestBase request, ApiCallback callback) {
		try {
			callback.onSuccess(send(request));
		} catch (RequestException e) {
			// RequestException messages are passed on without logging; other I/O errors are logged
			// first.
			callback.onFailure(e.getMessage());
		} catch (IOException e) {
			Logger2.DEFAULT.error(e);
			callback.onFailure("unexpected exception: " + e);
		}
	}
}
