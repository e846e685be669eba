package flipboard.contentdrawer;

import flipboard.b.ApiResponse;

/**
 * Result of a request answered with a plain ApiResponse.
 */
public interface ImageCallback {
    void onSuccess(ApiResponse response);

    void onFailure(String message);
}
