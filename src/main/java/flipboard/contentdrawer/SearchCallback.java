/*
 * Receives SearchTask's hits one at a time, then the end of the search or its failure.
 */
package flipboard.contentdrawer;

import flipboard.c.TocSectionDescriptor;

/**
 * onResult once per hit, then onComplete; or onError instead.
 */
public interface SearchCallback {
	void onResult(TocSectionDescriptor result);

	void onComplete();

	void onError(Throwable error);
}
