package flipboard.contentdrawer;

import java.io.IOException;

import org.apache.http.client.methods.HttpGet;

import flipboard.a.RequestException;
import flipboard.util.Logger2;

/**
 * Finds the section behind a name, such as "@someone" for a person on twitter.
 */
final class LookupSectionRequest extends ApiRequest {
	String name;
	ImageCallback callback;

	LookupSectionRequest(FlapClient client, User user) {
		super(client, user);
	}

	final LookupSectionRequest lookup(String name, ImageCallback callback) {
		this.name = name;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final void execute() {
		try {
			this.callback.onSuccess(send(new HttpGet(this.client.buildUserUrl("/v1/social/lookupSection", this.user, "name", this.name))));
		} catch (RequestException e) {
			this.callback.onFailure(e.getMessage());
		} catch (IOException e) {
			Logger2.DEFAULT.error(e);
			this.callback.onFailure("unexpected exception: " + e);
		}
	}
}
