package flipboard.contentdrawer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Collects one table of contents update into a copy of the section items. The copy is written back
 * to the section in onEnd.
 */
final class TocAdapter implements SectionLoader
{
	private Set seenIds;
	private List items;
	private int initialCount, matchedCount, addedCount, removedCount;
	final Section section;
	private boolean fullRefresh, relogin, changed, firstLaunch, refreshWasShort, refresh, append;

	TocAdapter(Section forSection)	{
		section = forSection;
		firstLaunch = MainApp.instance.isFirstLaunch();
	}
	

	@Override
	public final void onStart(flipboard.model.FeedItem toc, boolean isRefresh) {
		refresh = isRefresh;

		// keep the old page key when the section has a source type but none came back
		if (section.getSourceType() == null || toc.response.pageKey != null) {
			section.data.remoteId = toc.response.remoteId.toString();
			section.data.pageKey = Section.toStringOrNull(toc.response.pageKey);
		}
		section.data.unread = toc.response.unread;
		section.data.token = Section.toStringOrNull(toc.response.token);
		items = section.getItems() == null ? new ArrayList() : new ArrayList(section.getItems()) ;
		// initialCount is the insertion cursor. On a refresh, new items go after the cached ones;
		// otherwise they go from index 0 over the cached list.
		initialCount = isRefresh ? items.size() : 0;
		append = !isRefresh;
		seenIds = new HashSet();
		// seen ids are only collected when this is not a refresh request
		if (!isRefresh) {
			for (flipboard.model.FeedItem item: (List<flipboard.model.FeedItem>) items) {
				seenIds.add(item.id);
			}
		}
		// A full refresh is either a refresh request or an empty cache.
		fullRefresh = isRefresh || seenIds.size() == 0;
	}
	
	/**
	 * work our way through the items, inserting missing items or matching
	 * them to confirm that we have an unbroken sequence
	 */
	@Override
	public final void onItem(flipboard.model.FeedItem item, boolean present) {
		// The cursor advances for every item, whether it matched or was inserted.
		int initialIndex = initialCount++;
		if (present)
			addedCount++;
		else
			removedCount++;
		
		// if we've seen the id, we might just be overlapping or we might be at the beginning
		// of the list
		if (seenIds.contains(item.id) && initialIndex < items.size()) {
			// if so, catch up and check the overlap
			if (((flipboard.model.FeedItem)items.get(initialIndex)).id.equals(item.id)) {
				// A matched item that is not present is replaced by the new copy at the same
				// position.
				if (!present)
					items.set(initialIndex, item);
				matchedCount++;
				return;
			}
			// oops, things are messed up -- break the cache link
			if (initialIndex < items.size()) {
				// The sequence broke, so everything from the cursor on is dropped and the section
				// is no longer merged.
				items.subList(initialIndex, items.size()).clear();
				section.merged = false;
			}
		}
		// insert works for both the initial or breaking cases
		items.add(initialIndex, item);
		changed = true;
	}
	@Override
	public final void onEnd(flipboard.model.FeedItem item) {
		// On relogin the section and the collected items are reset. END_UPDATE is still posted
		// below.
		if (item.action != null && item.action.equals("relogin")) {
			relogin = true;
			if (items != null)
				items.clear();
			section.reset();
			section.postEvent(SectionEvent.RELOGIN, item.payload);
		}
		else {
			if (item.labelText != null)
				section.addCallback(new TocItemCallback(this, item));

			// nothing matched the cached list, so clear it after the new items
			if (seenIds != null && seenIds.size() > 0 && matchedCount == 0) {
				if (!refresh)  {
					items.subList(initialCount, items.size()).clear();
					section.merged = false;
					refreshWasShort = true;
				}
			}
			// done with the seen ids
			seenIds = null;

			section.items = items;
			
			if (append) {
				ClearSessionTask cst = (section.normalizeCoverStories() && !firstLaunch) ? new ClearSessionTask(this) : null;
				section.advanceItems(cst);
			}
			
			if (item.endOfFeed)
				section.merged = true;
			section.saveIfDirty();
		}
		section.postEvent(SectionEvent.END_UPDATE, buildResult());
	}
	
	private flipboard.b.ApiResponse buildResult() {
		seenIds = null;
		items = null;

		flipboard.b.ApiResponse result = new flipboard.b.ApiResponse();
		// "changes" is true after any insert or any item reported as not present.
		result.put("changes", changed || removedCount > 0);
		result.put("refresh", !refresh);
		result.put("EOF", section.isMerged());
		if (refreshWasShort)
			result.put("refreshWasShort", true);

		result.putBool("relogin", relogin);
		return result;
	}

	@Override
	public final void onError(Exception e) {
		Section.LOG.error("exception in section %s: %E", section.getRemoteId(), e);
		section.postEvent(SectionEvent.EXCEPTION, e);
		// exceptions still need to end the update
		section.postEvent(SectionEvent.END_UPDATE, buildResult());
	}	
	
}
