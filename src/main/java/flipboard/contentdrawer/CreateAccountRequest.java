/*
 * Creates a new account through the inherited AccountRequest flow. create() stores the sign-up
 * fields and callback, then starts the thread; getUrl and getBody supply the request URL and form
 * body from those fields, so they must all be set before start.
 */
package flipboard.contentdrawer;

import flipboard.util.HtmlUtil;

public final class CreateAccountRequest extends AccountRequest {
	final FlapClient client;
	String username;
	String password;
	String email;
	String realName;
	String image;

	CreateAccountRequest(FlapClient client, User user) {
		super(client, user);
		this.client = client;
	}

	final CreateAccountRequest create(String username, String password, String email, String realName, String image, ErrorCallback callback) {
		this.callback = callback;
		this.username = username;
		this.password = password;
		this.email = email;
		this.realName = realName;
		this.image = image;
		start();
		return this;
	}
	
	@Override
	protected final String getUrl() {
		return this.client.buildUserUrl("/v1/flipboard/create", this.user, new Object[]{"username", this.username, "email", this.email, "realName", this.realName, "image", this.image});
	}

	@Override
	protected final String getBody() {
		// The password is sent only in the URL-encoded body; getUrl leaves it out of the query.
		return "password=" + HtmlUtil.urlEncode(this.password);
	}
}
