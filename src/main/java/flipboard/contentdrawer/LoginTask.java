/*
 * Signs in to one native-login service with a username and password. login stores the callback and
 * credentials before start, because getUrl reads them when the request runs.
 */
package flipboard.contentdrawer;

import flipboard.model.ServiceInfo;

/**
 * Signs the user in to a service that takes a username and password in the app (login type
 * "native"); the answer is a SectionsResponse as for the app's own sign-in.
 */
public final class LoginTask extends AccountRequest {
	final ServiceInfo account;
	String username;
	String password;

	LoginTask(FlapClient client, User user, ServiceInfo account) {
		super(client, user);
		this.account = account;
	}

	final LoginTask login(String username, String password, ErrorCallback callback) {
		this.callback = callback;
		this.username = username;
		this.password = password;
		start();
		return this;
	}

	@Override
	protected final String getUrl() {
		// The service id, username and password all travel as parameters of the built URL.
		return this.client.buildUserUrl("/v1/flipboard/loginService", this.user, "service", this.account.id, "username", this.username, "password", this.password);
	}
}
