/*
 * Receives one section's feed items in order: onStart once, then onItem per item, then onEnd, or
 * onError if reading fails.
 */
package flipboard.contentdrawer;

import flipboard.model.FeedItem;

/**
 * Takes in one section's part of a feed stream: its start item, each item, then its end item.
 */
public interface SectionLoader {
	void onStart(FeedItem toc, boolean isRefresh);

	void onItem(FeedItem item, boolean present);

	void onEnd(FeedItem item);

	void onError(Exception e);
}
