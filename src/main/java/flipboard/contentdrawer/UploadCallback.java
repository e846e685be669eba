package flipboard.contentdrawer;

/**
 * Result of a file upload.
 */
public interface UploadCallback {
}
