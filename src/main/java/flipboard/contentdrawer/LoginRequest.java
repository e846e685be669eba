/*
 * Logs in with a username and password through the inherited AccountRequest flow. login() stores
 * the credentials, the two account flags and the callback, then starts the thread; getUrl builds
 * the login URL from those fields, so all of them must be set before start.
 */
package flipboard.contentdrawer;

final class LoginRequest extends AccountRequest {
	final FlapClient client;
	String username;
	String password;
	boolean forgetCurrentAccount;
	boolean migrateCurrentAccount;
	
	LoginRequest(FlapClient client, User user) {
		super(client, user);
		this.client = client;
	}

	final LoginRequest login(String username, String password, boolean forgetCurrentAccount, boolean migrateCurrentAccount, ErrorCallback callback) {
		this.callback = callback;
		this.username = username;
		this.password = password;
		this.forgetCurrentAccount = forgetCurrentAccount;
		this.migrateCurrentAccount = migrateCurrentAccount;
		start();
		return this;
	}

	@Override
	protected final String getUrl() {
		String url = this.client.buildUserUrl("/v1/flipboard/login", this.user, new Object[]{"username", this.username, "password", this.password});
		// Flags are added only when true, e.g. both set append
		// "&forgetCurrentAccount=true&migrateCurrentAccount=true".
		if (forgetCurrentAccount) {
			url += "&forgetCurrentAccount=true";
		}
		if (migrateCurrentAccount) {
			url += "&migrateCurrentAccount=true";
		}
		return url;
	}
}
