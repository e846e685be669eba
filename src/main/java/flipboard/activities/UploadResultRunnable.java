package flipboard.activities;

import android.content.DialogInterface;

import flipboard.b.ApiResponse;

/**
 * Runnable for finishing up when an image upload success notification is received back on the UI thread.
 */
final class UploadResultRunnable implements Runnable {
    final ImageUploadCallback callback;
    final ApiResponse result;

    UploadResultRunnable(ImageUploadCallback imageCallback, ApiResponse response) {
        callback = imageCallback;
        result = response;
    }

    @Override
    public final void run() {
        // The response's result field is the uploaded image URL, which becomes the link.
        String url = result.getString("result");
        callback.activity.linkUrl = url;
        callback.activity.updateLinkPreview();
        callback.activity.dismissDialogSafely((DialogInterface) callback.activity.secondaryDialog);
        // Only for twitter is the URL also appended to the text, preceded by a space.
        if ("twitter".equals(callback.activity.serviceName)) {
            callback.activity.composeText.append(" " + url);
        }
    }
}
