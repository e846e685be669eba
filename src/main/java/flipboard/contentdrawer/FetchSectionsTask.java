/*
 * One task either reads or writes the user state, depending on which fetch overload set it up.
 * Without a state it sends a GET to userstate/get with a state id; with one it POSTs the
 * JSON-encoded state to userstate/put. Either way, parse decodes the reply body into the server's
 * state.
 */
package flipboard.contentdrawer;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpRequestBase;
import org.apache.http.entity.ByteArrayEntity;

import flipboard.io.JsonDecoder;
import flipboard.io.JsonEncoder;
import flipboard.model.UserState;

/**
 * Pulls the user's state from the server, or pushes a state to it; either way the answer is the
 * server's state.
 */
final class FetchSectionsTask extends SyncRequest {
	private int stateId;
	private UserState state;

	FetchSectionsTask(FlapClient client, User user) {
		super(client, user);
	}

	final SyncRequest fetch(int stateId, SyncCallback callback) {
		this.stateId = stateId;
		this.callback = callback;
		start();
		return this;
	}

	final SyncRequest fetch(UserState state, SyncCallback callback) {
		this.state = state;
		this.callback = callback;
		start();
		return this;
	}

	@Override
	protected final HttpRequestBase createRequest() throws IOException {
		// The id overload leaves state null, which selects the GET; the UserState overload never
		// uses stateId.
		if (state == null)
			return new HttpGet(this.client.buildUserUrl("/v1/userstate/get", this.user, "stateId", stateId));
		HttpPost post = new HttpPost(this.client.buildUserUrl("/v1/userstate/put", this.user));
		post.setEntity(new ByteArrayEntity(JsonEncoder.encode(state)));
		return post;
	}

	@Override
	protected final Object parse(InputStream in) throws IOException {
		// The whole body is read into memory first so that an empty reply can be told apart.
		byte[] body = in.readAllBytes();
		// An empty body gives null instead of a decode error.
		return body.length == 0 ? null : new JsonDecoder(body).readState();
	}
}
