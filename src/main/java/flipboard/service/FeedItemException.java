/*
 * Wraps the problem item and uses its type as the exception message; item must not be null.
 */
package flipboard.service;

import flipboard.model.FeedItem;

/**
 * An item of a feed stream that reports a problem instead of content, such as an "alert".
 */
public class FeedItemException extends Exception {
	public final FeedItem item;

	public FeedItemException(FeedItem item) {
		super(item.type);
		this.item = item;
	}
}
