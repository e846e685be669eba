package flipboard.contentdrawer;

/**
 * Answer of an upload: the same two calls as ImageCallback.
 */
public interface UploadCallback extends ImageCallback {
}
