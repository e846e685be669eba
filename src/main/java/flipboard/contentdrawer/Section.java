/*
 * Models one content section: a SectionData descriptor, a SectionMeta of per-section flags, a
 * lazily loaded list of feed items, and a toc item picked from that list to represent the section.
 * Constructors build the descriptor from several source types, from the Intent extra that
 * createIntent writes, or from saved state. advanceItems scans the items for the first one that
 * passes the mute, read and image checks, makes it the toc item and notifies observers with
 * NEW_TOC_ITEM; when no items are loaded it posts a RefreshRunnable that loads them and calls it
 * again. Meta changes go through addCallback, which flags the meta and schedules a
 * SectionUpdateTask whose queued PostUpdateRunnable calls saveIfDirty.
 */
package flipboard.contentdrawer;

import android.content.Context;
import android.content.Intent;

import flipboard.activities.SectionActivity;
import flipboard.activities.ServiceLoginActivity;
import flipboard.app.R;
import flipboard.io.JsonDecoder;
import flipboard.data.Text;
import flipboard.io.JsonEncoder;
import flipboard.model.FeedItem;
import flipboard.model.ItemLink;
import flipboard.c.SectionData;
import flipboard.model.SectionDescriptor;
import flipboard.c.TocSectionDescriptor;
import flipboard.c.FirstRunCategory;
import flipboard.c.TwitterUser;
import flipboard.c.UrlSource;
import flipboard.settings.Googlereader;
import flipboard.util.AndroidUtil;
import flipboard.util.BaseModel;
import flipboard.util.ByteFormatter;
import flipboard.util.Callback;
import flipboard.util.Logger2;
import flipboard.util.ObjectUtil;
import flipboard.util.StringFormat;
import flipboard.util.Task;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public final class Section extends BaseModel implements SectionLike {
	static final Logger2 LOG = MainApp.serviceLog;

	/**
	 * Descriptor that the getters read from; the base constructor substitutes an empty SectionData
	 * for null.
	 */
	SectionData data;
	/**
	 * Cached result of comparing the service with "googlereader"; setService keeps it in step,
	 * while direct writes to data.service leave it as it was.
	 */
	private boolean googleReader;
	private boolean visible;
	/**
	 * True only for sections built from a pair of feed items; refresh and loadMore do nothing
	 * while it is set.
	 */
	private boolean local;
	private AtomicBoolean loading;
	/**
	 * Zero means not yet saved; see isSaved.
	 */
	private int id;
	/**
	 * dirty is set whenever advanceItems changes the toc item and, in this class, is cleared only
	 * through setDirty.
	 */
	private boolean removed, dirty;
	private int pos;
	private SectionMeta meta;

	/**
	 * Raw list of FeedItem; null until loaded, which makes advanceItems schedule a load instead of
	 * scanning.
	 */
	List items;
	boolean merged;

	/**
	 * Item chosen by advanceItems to represent the section; null when no item qualifies.
	 */
	private FeedItem tocItem;
	private FeedItem firstItem;
	private FeedItem lastItem;

	/**
	 * Cached on first use by getManager.
	 */
	private User manager;
	/**
	 * Created on the first addCallback and reused for later ones.
	 */
	private Task updateTask;

	public Section(SectionData data) {
		// Delegating constructors pass null here to start from an empty descriptor that they then
		// fill in.
		this.data = data != null ? data: new SectionData();
		this.loading = new AtomicBoolean();
		this.meta = new SectionMeta();

		if (this.data.service == null) {
			this.data.service = this.data.remoteId;
		}
		this.googleReader = this.data.service != null && this.data.service.equals(
			"googlereader");
	}

	public Section(String remoteId,
		String title,
		String service,
		String image) {
		this((SectionData) null);
		this.data.remoteId = remoteId;
		this.data.name = this.data.title = title;
		this.data.image = image;
		this.data.isPrivate = false;
		// Goes through setService so the googlereader flag follows the given service.
		setService(service);
	}

	public Section(ItemLink itemLink) {
		this((SectionData) null);
		this.data.remoteId = toStringOrNull(itemLink.remoteId);
		this.data.name = this.data.title = toStringOrNull(itemLink.title);
		this.data.image = toStringOrNull(itemLink.image);
		this.data.isPrivate = itemLink.isPrivate;
	}

	public Section(FirstRunCategory source, String title) {
		this((SectionData) null);
		this.data.remoteId = source.id;
		this.data.name = this.data.title = title;
		// A first-run entry names no service: as for a missing one, the remote id stands for it.
		setService(source.id);
		this.data.image = source.image;
		this.data.authorDisplayName = source.authorDisplayName;
		this.data.authorUsername = source.authorUsername;
		this.data.isPrivate = false;
	}

	public Section(UrlSource urlSource) {
		this((SectionData) null);
		Text displayName = MainApp.instance.getServiceInfo(urlSource.service).displayName;
		// The service name doubles as remote id, and the title falls back to a formatted form of
		// it when the service info has no display name.
		this.data.remoteId = this.data.service = urlSource.service.toString();
		this.data.name = this.data.title = displayName != null ? displayName.toString() : ByteFormatter.format(
			urlSource.service.toString());
		this.data.image = toStringOrNull(urlSource.image);
		this.data.isPrivate = true;
		// Repeats the service assignment above so that the googlereader flag is recomputed.
		setService(urlSource.service.toString());
	}

	public Section(TwitterUser twitterUser) {
		this((SectionData) null);
		this.data.title = this.data.name = toStringOrNull(twitterUser.name);
		this.data.authorDisplayName = toStringOrNull(twitterUser.authorDisplayName);
		this.data.description = toStringOrNull(twitterUser.description);
		this.data.verified = twitterUser.verified;
		this.data.remoteId = String.valueOf(twitterUser.id);
		// Assigned directly, so the googlereader flag keeps the value computed in the base
		// constructor.
		this.data.service = "twitter";
		this.data.image = toStringOrNull(twitterUser.image);
		this.data.isPrivate = false;
		this.data.authorUsername = toStringOrNull(twitterUser.authorUsername);
	}

	public Section(SectionDescriptor sectionDescriptor) {
		this((SectionData) null);
		this.data.name = toStringOrNull(sectionDescriptor.name);
		this.data.title = toStringOrNull(sectionDescriptor.title);
		this.data.authorDisplayName = toStringOrNull(sectionDescriptor.authorDisplayName);
		this.data.description = toStringOrNull(sectionDescriptor.description);
		this.data.verified = sectionDescriptor.verified;
		this.data.isPrivate = false;
		this.data.remoteId = toStringOrNull(sectionDescriptor.remoteId);
		this.data.image = toStringOrNull(sectionDescriptor.image);
		this.data.unreadRemoteId = toStringOrNull(sectionDescriptor.unreadRemoteId);
		this.data.attributes = sectionDescriptor.attributes;
		setService(toStringOrNull(sectionDescriptor.service));
	}

	public Section(TocSectionDescriptor tocSectionDescriptor) {
		this((SectionData) null);
		this.data.remoteId = toStringOrNull(tocSectionDescriptor.remoteId);
		this.data.unreadRemoteId = toStringOrNull(tocSectionDescriptor.unreadRemoteId);
		this.data.authorDisplayName = toStringOrNull(tocSectionDescriptor.authorDisplayName);
		this.data.name = toStringOrNull(tocSectionDescriptor.name);
		this.data.title = toStringOrNull(tocSectionDescriptor.title);
		this.data.verified = tocSectionDescriptor.verified;
		this.data.description = toStringOrNull(tocSectionDescriptor.description);
		this.data.image = toStringOrNull(tocSectionDescriptor.image);
		this.data.isPrivate = false;
		setService(toStringOrNull(tocSectionDescriptor.service));
	}

	public Section(FeedItem primaryItem, FeedItem magazineItem) {
		// Uses the primary item's id, title and service but the magazine item's image.
		this(primaryItem.id.toString(),
			toStringOrNull(primaryItem.title),
			toStringOrNull(primaryItem.service),
			toStringOrNull(magazineItem.imageUrl));
		// The child items go into a plain ArrayList rather than the CopyOnWriteArrayList that
		// setItems would create; local keeps refresh and loadMore from fetching over them.
		this.items = new ArrayList(primaryItem.items);
		this.merged = true;
		this.local = true;
	}

	public Section(Intent intent) {
		this((SectionData) null);
		try {
			// Reads the "TOCSection" extra that createIntent writes for an unsaved section; a
			// decode failure is rethrown unchecked, so the caller gets no partial section.
			byte[] data = AndroidUtil.decode(intent.getByteArrayExtra(
				"TOCSection"));
			this.data = new JsonDecoder(data).readSectionData();
			// The descriptor was replaced wholesale, so setService runs again to refresh the
			// googlereader flag.
			setService(this.data.service);
		} catch(IOException e) {
			throw new RuntimeException(
				"cannot restore section from intent", e);
		}
	}

	public Section(SavedState savedState) {
		this((SectionData)null);
		try {
			id = savedState.getInt("id");

			byte[] desc = savedState.getBytes("descriptor");
			boolean hasDesc = desc != null;
			// A state holding a JSON descriptor is read in one step; a state without one stores
			// each field under its own key.
			if (hasDesc) {
				data = new JsonDecoder(desc).readSectionData();
				if (data.title == null) {
					data.title = data.name;
				}
				setService(data.service);
			} else {
				data.remoteId = savedState.getString("sectionId");
				data.name = data.title = savedState.getString("title");
				data.image = savedState.getString("image");
				data.isPrivate = savedState.getBoolean("private");
				data.unreadRemoteId = savedState.getString("unreadRemoteId");
				setService(savedState.getString("service"));
			}

			// A toc item that fails to decode is logged and left null rather than aborting the
			// restore; advanceItems can choose one later.
			byte[] data = savedState.getBytes("tocItem");
			if (data != null) {
				try {
					tocItem = new JsonDecoder(data).readFeedItem();
				} catch(IOException e) {
					Logger2.ErrorReporter.log(
						"Lost tocItem in section %s", this.data.name);
				}
			}

			// Same fallback as in the base constructor, applied again because the descriptor was
			// replaced or refilled after that ran.
			if (this.data.remoteId == null) {
				this.data.remoteId = this.data.service;
			}

			pos = savedState.getInt("pos");
			byte[] meta = savedState.getBytes("metaData");
			// Meta is read the same way as the descriptor: as JSON alongside a descriptor,
			// otherwise through MetaLoader, of which only the isPlaceHolder key is used.
			if (hasDesc) {
				if (meta != null) {
					this.meta = new JsonDecoder(meta).readSectionMeta();
				}
			} else {
				MetaLoader loader = new MetaLoader(this);
				loader.decode(meta);
				if (loader.getBoolean("isPlaceHolder")) {
					this.meta.placeholder = true;
					this.meta.placeholderFlag = true;
				}
			}
			// Without a descriptor the meta is always flagged as changed, so isDirty returns true
			// and the next saveIfDirty writes the section back.
			if (!hasDesc) {
				this.meta.placeholderFlag = true;
			}
		} catch(IOException e) {
			// a section that fails to decode keeps what was read so far
		}
	}

	public final SectionData getData() {
		return data;
	}

	public final SectionMeta getMeta() {
		return meta;
	}

	public final int getId() {
		return id;
	}

	public final void setId(int id) {
		this.id = id;
	}

	public final int getPos() {
		return pos;
	}

	public final void setPos(int pos) {
		this.pos = pos;
	}

	public final String getService() {
		return data.service;
	}

	private void setService(String service) {
		data.service = service;
		googleReader = service != null && service.equals("googlereader");
	}

	public final String getTitle() {
		// Prefers title, then name; null when both are null.
		return data.title != null ? data.title: data.name != null ? data.name: null;
	}

	public final String getImage() {
		return data.image;
	}

	public final boolean isPrivate() {
		return data.isPrivate;
	}

	public final String getRemoteId() {
		// While meta.useUnreadRemoteId is set, the unread id replaces the remote id for getKey,
		// createIntent, syncing and the mute check.
		return meta.useUnreadRemoteId ? data.unreadRemoteId: data.remoteId;
	}

	public final String getSectionId() {
		return data.remoteId;
	}

	public final String getUnreadRemoteId() {
		return data.unreadRemoteId;
	}

	public final FeedItem getTocItem() {
		return tocItem;
	}

	public final void clearTocItem() {
		tocItem = null;
	}

	public final boolean isLoading() {
		return loading.get();
	}

	public final boolean isPlaceholder() {
		return meta.placeholder;
	}

	public final String getMetaLabel() {
		return meta.label;
	}

	public final boolean isRemoved() {
		return removed;
	}

	public final void setRemoved(boolean removed) {
		this.removed = removed;
	}

	public final void setPlaceholder(boolean placeholder) {
		// Only a real change goes through addCallback, so setting the current value neither flags
		// the meta nor schedules a save.
		if (meta.placeholder != placeholder) {
			addCallback(new PlaceholderCallback(this, placeholder));
		}
	}

	public final void setVisible(boolean visible) {
		if (this.visible != visible) {
			// Hiding marks the section removed; showing it again does not clear that mark.
			if (!visible) {
				removed = true;
			}
			this.visible = visible;
		}
	}

	public final boolean isVisible() {
		return visible;
	}

	public final List getItems() {
		return items;
	}

	public final boolean isMerged() {
		return merged;
	}

	public final boolean isGoogleReader() {
		return googleReader;
	}

	public final boolean hasItems() {
		return items != null && items.size() > 0;
	}

	public final void setItems(List items) {
		// A CopyOnWriteArrayList gives advanceItems a snapshot iterator, so changes made to the
		// list during a scan do not disturb it.
		this.items = new CopyOnWriteArrayList(items);
	}

	public final List ensureItems() {
		// Loads synchronously through the manager on first access; the list is returned as the
		// manager left it.
		if (items == null) {
			getManager().loadSectionItems(this);
		}
		return items;
	}

	public final FeedItem findItem(String remoteId) {
		ensureItems();

		// Linear search returning the first item whose id equals the given string, or null when
		// none does.
		for (Object item : items) {
			if (((FeedItem) item).id.equals(remoteId)) {
				return (FeedItem) item;
			}
		}

		return null;
	}

	public final void setUseUnreadRemoteId(boolean useUnreadRemoteId) {
		// Ignored when there is no unread id to switch to or when the value is unchanged.
		if (data.unreadRemoteId != null && useUnreadRemoteId != meta.useUnreadRemoteId) {
			addCallback(new UnreadRemoteCallback(this, useUnreadRemoteId));
			// The loaded items belong to the previous remote id, so they are dropped, the toc item
			// is recomputed and a fresh sync starts against the newly chosen id.
			reset();
			refresh();
		}
	}

	/**
	 * Clears the items, advances the toc item and saves the section.
	 */
	final void reset() {
		// With the items cleared, advanceItems finds nothing, so an existing toc item is cleared
		// and observers get NEW_TOC_ITEM with null; if items is null, advanceItems posts a load
		// instead.
		if (items != null) {
			items.clear();
		}
		advanceItems(null);
		// Saves at once rather than waiting for saveIfDirty.
		getManager().saveSection(this, true);
	}

	@Override
	public final int getStableId() {
		return id;
	}

	@Override
	public final String getSourceType() {
		return "sections";
	}

    @Override
	public final void onChanged() {}

    final User getManager() {
        if (manager == null) {
            manager = MainApp.instance.getUser();
        }
        return manager;
    }

	public final boolean isRemote() {
		return !local;
	}

	public final boolean isSaved() {
		return id != 0;
	}

	public final String getTitleFor(Context context) {
		return normalizeCoverStories() ? context.getString(R.string.cover_stories): getTitle();
	}

	public final boolean normalizeCoverStories() {
		// Returns true when either the stored remote id or the effective one from getRemoteId is
		// the cover stories id; in the second case it also rewrites data.remoteId, so the call has
		// a side effect.
		boolean cover_stories = true;
		if (!"auth/flipboard/coverstories".equals(data.remoteId)) {
			if ("auth/flipboard/coverstories".equals(getRemoteId())) {
				data.remoteId = "auth/flipboard/coverstories";
			} else {
				cover_stories = false;
			}
		}
		return cover_stories;
	}

	public final SectionData getSectionDataRef() {
		return data;
	}

	public final String getKey() {
		return getRemoteId();
	}

	public final boolean isSameService() {
		return data.service.equals(getRemoteId());
	}

	public final boolean isMergedSection() {
		return merged;
	}

	public final boolean setInProgress(boolean value) {
		// getAndSet returns the previous value, so changed is true only on a real transition: from
		// false, setInProgress(true) notifies IN_PROGRESS and returns true, while a second
		// setInProgress(true) returns false and notifies no one.
		boolean changed = loading.getAndSet(value) != value;
		if (changed) {
			notifyObservers(SectionEvent.IN_PROGRESS, value);
		}
		return changed;
	}

	public final Intent createIntent(Context context) {
		// A remote id that names a known service for which the user has no account means a login
		// is needed first, so the intent opens the login screen for that service.
		boolean relogin_required = MainApp.instance.hasService(
			data.remoteId) && getManager().getAccount(
			data.remoteId) == null;
		if (relogin_required) {
			return new Intent(context, ServiceLoginActivity.class).putExtra(
				"service",
				data.remoteId);
		}
		// A saved section is identified by its effective remote id alone; an unsaved one carries
		// its whole descriptor as JSON, for the Intent constructor to rebuild.
		if (isSaved()) {
			return new Intent(context, SectionActivity.class).putExtra(
				"sid",
				getRemoteId());
		}
		try {
			return new Intent(context, SectionActivity.class).putExtra(
				"TOCSection",
				JsonEncoder.encode(data));
		} catch(IOException e) {
			throw new RuntimeException("error saving section in Intent", e);
		}
	}

	public final SectionLoader createLoader() {
		return new TocAdapter(this);
	}

	public final void refresh() {
		// Offline or local sections never sync.
		if (!MainApp.instance.isOffline() && !local) {
			AccountSyncTask task = MainApp.instance.getBaseInstance().newAccountSyncTask(
				getManager(),
				true);
			// Passes no since cursor, unlike loadMore, which passes one taken from the last loaded
			// item.
			task.prepare(this, null);
			task.start();
		}
	}

	public final void loadMore() {
		if (!MainApp.instance.isOffline() && !local) {
			AccountSyncTask task = MainApp.instance.getBaseInstance().newAccountSyncTask(
				getManager());
			String since = null;
			// The cursor is the last loaded item's pageKey, else its id; with no items it stays
			// null. The task starts only if prepare accepts it.
			if (items != null && items.size() > 0) {
				FeedItem last = (FeedItem) items.get(
					items.size() - 1);
				since = last.pageKey != null ? last.pageKey.toString(): last.id.toString();
			}

			if (task.prepare(this, since)) {
				task.start();
			}
		}
	}

	public final void resetCallbacks() {
		advanceItems(null);
	}

	public final void advanceItems(Runnable until) {
		// Without items nothing can be chosen, so a RefreshRunnable is posted that loads them and
		// calls back in with the same until.
		if (items != null) {
			Iterator iterator = items.iterator();

			boolean updated;
			do {
				// Reaching the end means no item qualifies: an existing toc item is cleared, the
				// section is marked dirty and observers are told with null; if there was no toc
				// item, nothing happens and until is not run.
				if (!iterator.hasNext()) {
					if (tocItem != null) {
						tocItem = null;
						dirty = true;
						if (until != null) {
							until.run();
						}
						notifyObservers(SectionEvent.NEW_TOC_ITEM, null);
					}
					return;
				}

				FeedItem first = (FeedItem) (
					iterator.next());
				// An item qualifies when it is not filtered, is not a read, markable item in a
				// googlereader section that shows only unread items and has an unread id, and has
				// some image or is a video with a URL.
				updated = !isFiltered(first) && (
					!googleReader || !Googlereader.show_only_unread || !first.canMarkRead || !first.isRead || data.unreadRemoteId == null) && first != null && (
					first.getImage() != null || first.inlineImage != null || first.thumbnail != null || first.posterImage != null || first.largeImage != null || first.mediumImage != null || first.smallImage != null || "video".equals(
					first.type) && first.videoUrl != null);
				if (!updated) {
					continue;
				}

				FeedItem last = tocItem;
				tocItem = first;
				// until runs, and observers hear of the change, only when the chosen item's id
				// differs from the previous toc item's. Example: items [A without image, B with
				// image] and no toc item: A is skipped, B becomes the toc item, until runs and
				// NEW_TOC_ITEM fires; a second call picks B again and does nothing more.
				if (last == null || !last.id.equals(
					first.id)) {
					if (until != null) {
						until.run();
					}
					notifyObservers(SectionEvent.NEW_TOC_ITEM, tocItem);
					dirty = true;
				}
			} while(!updated);
		} else {
			MainApp.instance.runLater(new RefreshRunnable(
				this,
				until));
		}
	}

	public final boolean isSameSection(Section that) {
		// Compares the stored remote ids, ignoring useUnreadRemoteId.
		return ObjectUtil.equal(
			data.remoteId,
			that.data.remoteId);
	}

	public final void setFirstItem(FeedItem firstItem) {
		this.firstItem = firstItem;
	}

	public final FeedItem getFirstItem() {
		return firstItem;
	}

	public final void setLastItem(FeedItem lastItem) {
		this.lastItem = lastItem;
	}

	public final FeedItem getLastItem() {
		return lastItem;
	}

	public final boolean isFiltered(FeedItem item) {
		// An item muted under this section's effective remote id is filtered; otherwise an item of
		// type "image" with neither a small nor a large image is filtered too, e.g. unmuted, type
		// "image", both images null gives true.
		boolean filtered = getManager().isItemMuted(item, Text.valueOf(
			getRemoteId()));
		return !filtered && item.type != null && item.type.equals("image") && item.smallImage == null && item.largeImage == null ? true : filtered;
	}

	public final void setDirty(boolean dirty) {
		this.dirty = dirty;
	}

	public final boolean isDirty() {
		// Meta changes count as unsaved changes too, through placeholderFlag.
		return this.dirty || this.meta.placeholderFlag;
	}

	public final void saveIfDirty() {
		if (this.dirty || this.meta.placeholderFlag) {
			// The second argument carries dirty alone, so a change to the meta alone saves with
			// false.
			getManager().saveSection(this, this.dirty);
		}
	}

	/**
	 * Applies the callback to the meta data, marks the meta data as
	 * changed and schedules the update task that saves the section.
	 */
	public final void addCallback(Callback callback) {
		// The callback changes the meta at once; only the save is deferred, since
		// SectionUpdateTask's refresh queues a PostUpdateRunnable that calls saveIfDirty.
		callback.apply(meta);
		meta.placeholderFlag = true;
		if (updateTask == null) {
			updateTask = new SectionUpdateTask(this);
		}
		updateTask.schedule();
	}

	@Override
	public final String toString() {
		// Lists both getRemoteId and data.remoteId, which differ while useUnreadRemoteId is set.
		return StringFormat.format(
			"Section[id=%d, pos=%d: service=%s, sectionId=%s, remoteId=%s, unreadRemoteId=%s, title=%s, nitems=%d, meta=%s]",
			id,
			pos,
			data.service,
			getRemoteId(),
			data.remoteId,
			data.unreadRemoteId,
			getTitle(),
			items != null ? items.size(): 0,
			meta);
	}

	/**
	 * Converts the optional Text fields of the source objects, passing null through.
	 */
	static String toStringOrNull(Text text) {
		return text == null ? null: text.toString();
	}
}
