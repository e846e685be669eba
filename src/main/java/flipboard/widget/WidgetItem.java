/*
 * Wraps a feed item for widget display: it picks a cover URL and a second image URL, and counts
 * how many of them still need loading. waitForImages starts those loads and blocks until they
 * settle. Load events come in through onEvent, which lowers the count and wakes the waiting
 * thread.
 */
package flipboard.widget;

import flipboard.io.AccountState;
import flipboard.io.AssetStore;
import flipboard.io.BitmapCache;
import flipboard.io.CacheEntry;
import flipboard.io.CachedBitmap;
import flipboard.io.LoadListener;
import flipboard.io.LoadState;
import flipboard.data.Text;
import flipboard.model.FeedItem;

final class WidgetItem extends LoadListener {
	final FeedItem item;
	final FeedItem albumItem;

	final String coverUrl;
	final String imageUrl;
	int pendingCount;

	WidgetItem(FeedItem item) {
		this.item = item;
		this.albumItem = item.relatedItems != null && item.relatedItems.size() > 0 ? (FeedItem) item.relatedItems.get(0) : null;

		Text coverImageUrl = null;
		FeedItem iter = item;
		// Takes the first non-null image in priority order. An album with no image of its own
		// descends into its first album item and repeats, so nested albums are followed.
		while (true) {
			if (iter.primaryImage != null) {
				coverImageUrl = iter.primaryImage;
				break;
			}
			if (iter.secondaryImage != null) {
				coverImageUrl = iter.secondaryImage;
				break;
			}
			if (iter.tertiaryImage != null) {
				coverImageUrl = iter.tertiaryImage;
				break;
			}
			if (iter.fallbackImage != null) {
				coverImageUrl = iter.fallbackImage;
				break;
			}
			if (iter.type.equals("album")) {
				if (iter.albumItems != null && iter.albumItems.size() > 0) {
					iter = (FeedItem) iter.albumItems.get(0);
					continue;
				}
			}
			// Reached when no image exists and there is no album item to descend into, which
			// leaves coverImageUrl null.
			break;
		}
		if (coverImageUrl != null) {
			this.coverUrl = coverImageUrl.toString();
			// pendingCount ends at 0, 1 or 2, one for each URL that is set.
			this.pendingCount++;
		} else {
			this.coverUrl = null;
		}

		// The item's imageUrl is used only when the item also has an image. Otherwise the first
		// related item's imageUrl is used.
		if (item.image != null && item.imageUrl != null) {
			this.imageUrl = item.imageUrl.toString();
			this.pendingCount++;
		} else if (this.albumItem != null && this.albumItem.imageUrl != null) {
			this.imageUrl = this.albumItem.imageUrl.toString();
			this.pendingCount++;
		} else {
			this.imageUrl = null;
		}
	}

	static boolean isCached(String url) {
		if (AccountState.instance.isLoggedIn()) {
			return true;
		} else {
			CacheEntry entry = AssetStore.instance.get(url.toString());
			try {
				return entry.isAvailable();
			} finally {
				entry.release();
			}
		}
	}

	static CachedBitmap loadItem(String url) {
		if (url != null) {
			CacheEntry entry = AssetStore.instance.get(url);
			// An available entry goes to the decoder without being released here. An unavailable
			// one is released at once.
			if (entry.isAvailable())
				return BitmapCache.instance.decode(entry);
			else
				entry.release();
		}
		return null;
	}

	private synchronized void onStateChanged(CacheEntry entry, LoadState state) {
		// Any state after Loading counts as finished, whether it succeeded or failed, so the
		// waiter wakes and checks availability.
		if (state.compareTo(LoadState.Loading) > 0) {
			this.pendingCount--;
			notify();
		}
	}

	@Override
	public final void onEvent(Object o, Object subject, Object obj) {
		this.onStateChanged((CacheEntry) o, (LoadState) subject);
	}

	final synchronized boolean waitForImages(long maxWait) {
		boolean success = false;

		if (this.pendingCount == 0) {
			return true;
		}

		// Give the loading process some time to kick in
		pause(50);

		CacheEntry coverEntry = null;
		if (this.coverUrl != null) {
			coverEntry = AssetStore.instance.load(this.coverUrl, true);
			coverEntry.addObserver(this);
		}
		CacheEntry imageEntry = null;
		if (this.imageUrl != null) {
			imageEntry = AssetStore.instance.load(this.imageUrl, true);
			imageEntry.addObserver(this);
		}

		try {
			long waitDeadline = System.currentTimeMillis() + maxWait;
			// The loop ends when both loads settle, the deadline passes or the account logs out.
			// wait releases this object's lock so onStateChanged can run, and it rechecks at least
			// once a second.
			while (this.pendingCount > 0
					&& System.currentTimeMillis() < waitDeadline
					&& AccountState.instance.isLoggedIn()) {
				wait(1000);
			}

			// Success is judged by availability, not by the counter, so a failed load or a timeout
			// returns false. An interrupt also returns false.
			success = ((coverEntry == null || coverEntry.isAvailable())
					&& (imageEntry == null || imageEntry.isAvailable()));
		} catch (InterruptedException e) {
			FlipboardWidgetManager.log.error(e);
		} finally {
			if (coverEntry != null) {
				coverEntry.removeObserver(this);
				coverEntry.release();
			}
			if (imageEntry != null) {
				imageEntry.removeObserver(this);
				imageEntry.release();
			}
		}
		return success;
	}
}
