/*
 * onResponse may throw IOException while it handles the bytes, and onMaintenance carries a
 * message.
 */
package flipboard.contentdrawer;

import java.io.IOException;

/**
 * Answer of MainApp.loadFile: the file's bytes, or why it could not be had.
 */
public interface FetchCallback {
	void onResponse(String url, byte[] data) throws IOException;

	void onError(String message);

	void onMaintenance(String message);
}
