/*
 * fetch records the state id and callback, then starts the request. The task overrides
 * SyncRequest's createRequest, a GET of the sections endpoint with stateId, and parse, which reads
 * the reply body as a SectionsResponse.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpRequestBase;

import flipboard.model.SectionsResponse;

/**
 * Gets the user's accounts and sections as the server holds them.
 */
final class FetchItemsTask extends SyncRequest {
	private int stateId;

	FetchItemsTask(FlapClient client, User user) {
		super(client, user);
	}

	final FetchItemsTask fetch(int stateId, SyncCallback callback) {
		this.stateId = stateId;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final HttpRequestBase createRequest() {
		return new HttpGet(this.client.buildUserUrl("/v1/flipboard/sections", this.user, "stateId", stateId));
	}

	@Override
	protected final Object parse(InputStream in) throws IOException {
		SectionsResponse response = (SectionsResponse) new FlapResponseParser(null, in).parse();
		// A null reply is returned as null instead of raising an error. A reply without success
		// throws, and String.valueOf makes the message "null" when the reply had none.
		if (response != null && !response.success)
			throw new flipboard.a.RequestException(String.valueOf(response.errorMessage), null);
		return response;
	}
}
