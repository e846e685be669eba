package flipboard.contentdrawer;

/**
 * Answer of an upload: the same two calls as ApiCallback.
 */
public interface UploadCallback extends ApiCallback {
}
