/*
 * Account request whose URL carries the new name and image. update stores them with the callback,
 * then starts; getUrl reads them when the request is built.
 */
package flipboard.contentdrawer;

/**
 * Sends the own account's new name and picture; the answer holds the user's accounts as after a
 * sign-in.
 */
final class UpdateAccountRequest extends AccountRequest {
	String name;
	String image;

	UpdateAccountRequest(FlapClient client, User user) {
		super(client, user);
	}

	final UpdateAccountRequest update(String name, String image, ErrorCallback callback) {
		this.callback = callback;
		this.name = name;
		this.image = image;
		start();
		return this;
	}

	@Override
	protected final String getUrl() {
		return this.client.buildUserUrl("/v1/flipboard/updateAccount", this.user, "name", this.name, "image", this.image);
	}
}
