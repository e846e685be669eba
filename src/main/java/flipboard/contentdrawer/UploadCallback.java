package flipboard.contentdrawer;

import flipboard.b.ApiResponse;

public interface UploadCallback {
	void onSuccess(ApiResponse response);

	void onFailure(String message);
}
