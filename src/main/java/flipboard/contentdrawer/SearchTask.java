/*
 * search stores the query and callback, then starts the request. execute sends the query to the
 * search endpoint and turns each entry of the answer's "result" list into a SearchResultItem for
 * onResult. After the last hit it calls onComplete.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;
import flipboard.b.ApiResponse;
import flipboard.c.SearchResultItem;
import flipboard.io.JsonDecoder;

/**
 * Searches the server for sections; each hit goes to the callback as it is read.
 */
public final class SearchTask extends ApiRequest {
	String query;
	SearchCallback callback;

	SearchTask(FlapClient client, User user) {
		super(client, user);
	}

	final SearchTask search(String query, SearchCallback callback) {
		this.query = query;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		try {
			ApiResponse result = send(new HttpGet(this.client.buildUserUrl("/v1/social/search", this.user, "q", this.query)));
			for (Map hit : (List<Map>) result.get("result"))
				this.callback.onResult(JsonDecoder.convert(hit, SearchResultItem.class));
			this.callback.onComplete();
		} catch (RequestException e) {
			// A request failure and an I/O failure both end in onError without onComplete, after
			// any hits already delivered.
			this.callback.onError(e);
		} catch (IOException e) {
			this.callback.onError(e);
		}
	}
}
