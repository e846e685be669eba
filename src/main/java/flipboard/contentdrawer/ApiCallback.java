/*
 * ApiRequest.send calls onSuccess with the parsed reply, or onFailure with a message.
 */
package flipboard.contentdrawer;

import flipboard.b.ApiResponse;

/**
 * Answer of a request whose reply is an ApiResponse: the reply when its success flag is set,
 * otherwise its error message.
 */
public interface ApiCallback {
	void onSuccess(ApiResponse response);

	void onFailure(String message);
}
