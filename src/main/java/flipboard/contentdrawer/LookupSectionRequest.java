/*
 * lookup fills the name and callback before start. execute then sends a GET with the name to the
 * lookupSection endpoint and leaves the answer's handling to send and the callback.
 */
package flipboard.contentdrawer;

import org.apache.http.client.methods.HttpGet;

/**
 * Finds the section behind a name, such as "@someone" for a person on twitter.
 */
final class LookupSectionRequest extends ApiRequest {
	String name;
	ApiCallback callback;

	LookupSectionRequest(FlapClient client, User user) {
		super(client, user);
	}

	final LookupSectionRequest lookup(String name, ApiCallback callback) {
		this.name = name;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		send(new HttpGet(this.client.buildUserUrl("/v1/social/lookupSection", this.user, "name", this.name)), this.callback);
	}
}
