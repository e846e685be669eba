/*
 * Builds and keeps the content drawer's top-level section list in sectionList, a synchronized
 * list: index 0 holds a favorites folder made from the user's visible sections, and index 1 the
 * social category made from the services. resetTopLevel rebuilds the favorites and asks the app to
 * load contentGuide.json and services.json for any file whose loaded flag is unset.
 * buildSocialCategory fills the social category, sets servicesLoaded and notifies a thread waiting
 * on the list. Listeners get TOPLEVEL_INVALIDATED with the list once both loaded flags are set;
 * otherwise they get null and a reload starts.
 */
package flipboard.contentdrawer;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class SectionManager
{
	/** 
	 * image of the favorites toplevel item
	 */
	private static final flipboard.data.Text featuredKey = flipboard.data.Text.valueOf("content_guide_featured");
	
	static final flipboard.data.Text favoritesKey = flipboard.data.Text.valueOf("content_guide_favorites");
	
	/**
	 * image of the social category
	 */
	static final flipboard.data.Text socialKey = flipboard.data.Text.valueOf("content_guide_social");
	
	/**
	 * key of the favorites toplevel item
	 */
	public static final flipboard.data.Text favoritesSectionKey = flipboard.data.Text.valueOf("_favorites_");

	public static final flipboard.util.Logger2 LOG = flipboard.util.Logger2.getLogger("contentdrawerhandler"); 

	/**
	 * remote id given to the featured category
	 */
	static final flipboard.data.Text FEATURED_ID = flipboard.data.Text.valueOf("featured");

	/**
	 * Observers added through addListener or registerListener; refresh and refreshTitle send
	 * TOPLEVEL_INVALIDATED with sectionList to all of them.
	 */
	flipboard.util.EventDispatcher listeners;
	
	/**
	 * do we show the content guide?
	 */
	public boolean enabled = true;
	
	/**
	 * various indicators used to keep us from redundant loading
	 */
	boolean servicesLoaded, contentGuideLoaded, updatePending; 

	/**
	 * set once a drawer has been shown, so a later one may take up its saved pages
	 */
	boolean initialized;
	
	/**
	 * In the shown code this is used only to look up localized titles and header strings.
	 */
	Context context;
	
	/**
	 * Favorites folder kept at index 0 of sectionList; resetTopLevel replaces it and refreshTitle
	 * renames it in place.
	 */
	flipboard.c.FolderItem topLevel;
	
	/**
	 * the social category built from the services
	 */
	flipboard.model.ContentGuide contentGuide;
	
	/**
	 * our toplevel list of items
	 */
	List sectionList;

	/**
	 * build the social category from the services: the flipboard account first,
	 * then the connected accounts, then the remaining services
	 */
	static void buildSocialCategory(SectionManager manager, List services) {
		// A null list is logged and treated as empty, so the category is still built, with no
		// children and no headers.
		if (services == null) {
			flipboard.util.Logger2.main.warn("[ContentDrawerHandler] trying to parse null services");
			services = Collections.emptyList();
		}
		// Each service that gets placed is removed from this copy, so whatever is left after the
		// loop goes under the more-services header.
		List remaining = new ArrayList(services);
		List items = new ArrayList();
		User user = MainApp.instance.getUser();
		boolean flipboardAdded = false;
		boolean accountsHeaderAdded = false;
		for (flipboard.model.ServiceInfo service : (List<flipboard.model.ServiceInfo>) services) {
			Account account = user.getAccount(service.id.toString());
			if (account != null) {
				// Account details are written onto the result of service.copy(), not onto service
				// itself.
				flipboard.model.ServiceInfo item = service.copy();
				item.image = flipboard.data.Text.valueOf(account.image);
				item.title = flipboard.data.Text.valueOf(account.name);
				item.subtitle = flipboard.data.Text.valueOf(account.screenName);
				// Only the first flipboard account goes to the front, so it ends up ahead of
				// earlier connected accounts. Example: with twitter then flipboard, both with
				// accounts, items becomes [flipboard header, flipboard, connected header,
				// twitter].
				if (!flipboardAdded && account.service.equals("flipboard")) {
					items.add(0, new flipboard.model.HeaderItem(flipboard.data.Text.valueOf(manager.context.getString(flipboard.app.R.string.flipboardTitle)), null));
					items.add(1, item);
					if (account.image == null)
						item.image = flipboard.data.Text.valueOf("avatar_default");
					remaining.remove(service);
					flipboardAdded = true;
					continue;
				}
				// The connected-accounts header is added once, before the first non-flipboard
				// account.
				if (!accountsHeaderAdded) {
					items.add(new flipboard.model.HeaderItem(flipboard.data.Text.valueOf(manager.context.getString(flipboard.app.R.string.connectedAccountsHeader)), null));
					accountsHeaderAdded = true;
				}
				items.add(item);
				remaining.remove(service);
				continue;
			}
			// A flipboard service without an account still heads the list. Unlike the account
			// case, this sets the subtitle and name on the service object itself.
			if (!flipboardAdded && service.id.equals("flipboard")) {
				remaining.remove(service);
				items.add(0, new flipboard.model.HeaderItem(flipboard.data.Text.valueOf(manager.context.getString(flipboard.app.R.string.flipboardTitle)), null));
				service.subtitle = flipboard.data.Text.valueOf(manager.context.getString(flipboard.app.R.string.flipboardDescription));
				service.name = flipboard.data.Text.valueOf(manager.context.getString(flipboard.app.R.string.flipboardTitle));
				items.add(1, service);
				flipboardAdded = true;
			}
		}
		// The header is added only when some service was neither an account nor flipboard.
		if (remaining.size() > 0) {
			items.add(new flipboard.model.HeaderItem(flipboard.data.Text.valueOf(manager.context.getString(flipboard.app.R.string.moreServicesHeader)), null));
			items.addAll(remaining);
		}
		manager.contentGuide.children = items;
		manager.contentGuide.title = flipboard.data.Text.valueOf(manager.context.getString(flipboard.app.R.string.socialTitle));
		manager.contentGuide.image = socialKey;
		// Locking the list makes the search, remove and insert one step for other code that also
		// locks sectionList.
		synchronized (manager.sectionList) {
			// replace an earlier social category
			for (int i = 0; i < manager.sectionList.size(); i++) {
				// An earlier social category is found by its localized title, and every entry is
				// checked, including the favorites folder.
				if (((flipboard.model.SectionItem)manager.sectionList.get(i)).title.equals(manager.contentGuide.title)) {
					manager.sectionList.remove(i);
					break;
				}
			}
			// Inserting at index 1 needs at least one entry already in the list, normally the
			// favorites folder from resetTopLevel.
			manager.sectionList.add(1, manager.contentGuide);
			manager.servicesLoaded = true;
			// Wakes one thread waiting on sectionList's monitor, which must be held here for
			// notify to succeed.
			manager.sectionList.notify();
		}
	}
	
	/**
	 * Runs applyAccountDescriptions for each visible section of the current user against the given
	 * list and guide.
	 */
	static void applyAllAccountDescriptions(List topList, flipboard.model.ContentGuide guide) {
		for (Section section : (List<Section>) MainApp.instance.getUser().getVisibleSections())
			applyAccountDescriptions(section, topList, guide);
	}
	

	public SectionManager(Context context)	{
		this.context = context;
		listeners = new flipboard.util.EventDispatcher(this);
		// Single calls are atomic, but iteration and multi-step edits must hold the list's own
		// lock, as buildSocialCategory and resolveCovers do.
		sectionList = Collections.synchronizedList(new ArrayList());
		topLevel = new flipboard.c.FolderItem();
		MainApp.instance.addListener(new AccountEventListener(this));
	}
	
	public final void addListener(flipboard.util.EventListener l) {
		listeners.addObserver(l);
	}
	
	public final void removeListener(flipboard.util.EventListener l) {
		listeners.removeObserver(l);
	}
	
	/**
	 * add the listener and send it the section list
	 * 
	 * triggers a refresh if either file hasn't been loaded
	 */
	public final void registerListener(flipboard.util.EventListener l) {
		// The listener is added before the first event, so it also receives the events sent by the
		// refresh below.
		addListener(l);
		if ( contentGuideLoaded && servicesLoaded)
			l.onEvent(this, SyncEvent.TOPLEVEL_INVALIDATED, sectionList);
		else {
			l.onEvent(this, SyncEvent.TOPLEVEL_INVALIDATED, null);
			refresh();
		}
	}
	
	/**
	 * send the section list if it is loaded, otherwise reload it
	 */
	public final void refresh() {
		// When both files are loaded, the list is resent and, unless updatePending is set, a
		// SectionsLoadTask is posted to the UI; otherwise a SectionsLoaderThread starts.
		if ( contentGuideLoaded && servicesLoaded) {
			listeners.notifyObservers(SyncEvent.TOPLEVEL_INVALIDATED, sectionList);
			if (!updatePending)
				MainApp.instance.postToUi(new SectionsLoadTask(this));
		}
		else
			new SectionsLoaderThread(this).start();
	}
	
	public final void resetTopLevel() {
		// The old favorites entry is removed only when index 0 holds a non-null item; a null there
		// stays and is pushed to index 1.
		if (sectionList.size() > 0 && sectionList.get(0) != null)
			sectionList.remove(0);
		
		topLevel = new flipboard.c.FolderItem();
		topLevel.id = favoritesSectionKey.toString();
		topLevel.title = flipboard.data.Text.valueOf(context.getString(flipboard.app.R.string.favoritesTitle));
		topLevel.image = featuredKey;
		// Children come from the current user's visible sections.
		topLevel.children = buildSectionList();
		sectionList.add(0, topLevel);

		// Each file is requested only while its loaded flag is unset, with a callback holding this
		// manager.
		if (! contentGuideLoaded)
			MainApp.instance.loadFile("contentGuide.json", new SectionsFetchCallback(this));

		if (! servicesLoaded)
			MainApp.instance.loadFile("services.json", new ServicesFetchCallback(this));
	}
	
	/**
	 * pair consecutive book covers into a cover group
	 */
	List mergeCoverStories(List items)	{
		// A type-4 item whose cover has kind 2 gets a CoverGroup copied from that cover. If the
		// next item qualifies too, its cover becomes the pair and that item is dropped. Example:
		// [A, B, C], all kind 2, gives [A, C], where A pairs B and C has no pair.
		flipboard.model.SectionItem item = null, nextItem = null;
		List removals = new ArrayList();
		for (int i=0; i < items.size(); i++) {
			item = (flipboard.model.SectionItem)items.get(i);
			nextItem = (i+1 < items.size()) ? (flipboard.model.SectionItem)items.get(i+1) : null;
			if (item != null && item.getType() == 4)  {
				if (((flipboard.model.FeedSectionItem)item).cover != null && ((flipboard.model.FeedSectionItem)item).cover.kind == 2) {
					flipboard.model.CoverGroup group = new flipboard.model.CoverGroup();
					group.key = ((flipboard.model.FeedSectionItem)item).cover.key;
					group.label = ((flipboard.model.FeedSectionItem)item).cover.label;
					group.title = ((flipboard.model.FeedSectionItem)item).cover.title;
					group.kind = ((flipboard.model.FeedSectionItem)item).cover.kind;
					group.owner = ((flipboard.model.FeedSectionItem)item).cover.owner;
					if (nextItem != null && nextItem.getType() == 4) {
						if (((flipboard.model.FeedSectionItem)nextItem).cover != null && ((flipboard.model.FeedSectionItem)nextItem).cover.kind == 2) {
							group.pair = ((flipboard.model.FeedSectionItem)nextItem).cover;
							group.pair.owner = (flipboard.model.FeedSectionItem)nextItem;
							// can't remove within iteration
							removals.add(nextItem);
							// Skips the paired item so it cannot start a group of its own.
							i++;
						}
					}
					((flipboard.model.FeedSectionItem)item).cover = group;
				}
			}
			// Only type-3 items have their children merged recursively.
			if (item.getType() == 3 && item.getChildren() != null)
				item.children = mergeCoverStories(item.getChildren());
		}
		items.removeAll(removals);
		return items;
	}
	
	/**
	 * populate the current user's SectionItems
	 */
	final List buildSectionList() {
		// One FeedSectionItem per visible section, using the key as remoteId and the section image
		// as the description.
		List items = new ArrayList();

		List<Section> sections = MainApp.instance.getUser().getVisibleSections();
		flipboard.model.FeedSectionItem item = null;
		for (Section section: sections) {
			item = new flipboard.model.FeedSectionItem();
			item.remoteId = flipboard.data.Text.valueOf(section.getKey());
			item.title = flipboard.data.Text.valueOf(section.getTitle());
			item.description = flipboard.data.Text.valueOf(section.getImage());
			items.add(item);
			
			// apply account descriptions for placeholder sections
			if (contentGuide != null)
				applyAccountDescriptions(section, items, contentGuide);
		}
		return items;
	}
	
	/**
	 * Only placeholder sections are handled. Each ServiceInfo child of the guide whose id equals
	 * the section id sets its description on every unlabeled FeedSectionItem in topList with that
	 * remoteId. Header children are skipped by the instanceof check.
	 */
	static void applyAccountDescriptions(Section s, List topList, flipboard.model.ContentGuide guide) {
		if (!s.getMeta().placeholder)
			return;
		Iterator iter = guide.getChildren().iterator();
		flipboard.model.ServiceInfo account;
		while (iter.hasNext()) {
			Object o = iter.next();
			if (o instanceof flipboard.model.ServiceInfo) {
				account = (flipboard.model.ServiceInfo)o;
				if (account.id.equals(s.getSectionId())) {
					Iterator topIter = topList.iterator();
					while (topIter.hasNext()) {
						Object n = topIter.next();
						if (n instanceof flipboard.model.FeedSectionItem && ((flipboard.model.FeedSectionItem)n).getLabel() == null && ((flipboard.model.FeedSectionItem)n).remoteId.equals(s.getSectionId()))
							((flipboard.model.FeedSectionItem)n).description = flipboard.data.Text.valueOf(account.getDescription());
					}
				}
			}
		}		
	}
	
	/**
	 * toplevel section
	 */
	public final flipboard.model.SectionItem getTopLevel()	{
		return topLevel;
	}
	
	public final boolean isInitialized() {
		return initialized;
	}

	public final void setInitialized(boolean value) {
		initialized = value;
	}

	public final boolean isEnabled()	{
		return enabled;
	}
	
	public final void setEnabled(boolean value) {
		enabled = value;
	}
	
	/**
	 * reload the favorites title and resend the section list
	 */
	public final void refreshTitle() {
		// Only the title string is reloaded; the children and sectionList order stay as they are.
		topLevel.title = flipboard.data.Text.valueOf(context.getString(flipboard.app.R.string.favoritesTitle));
		listeners.notifyObservers(SyncEvent.TOPLEVEL_INVALIDATED, sectionList);
	}
		
	/**
	 * For each type-4 item with a cover key, the cover's cache entry is loaded from the log
	 * manager by that key, and the pair's entry as well when the cover is a pair.
	 */
	void resolveCovers(List items) {
		synchronized (sectionList) {
			Iterator iter = items.iterator();
			flipboard.model.SectionItem item;
			while (iter.hasNext()) {
				item = (flipboard.model.SectionItem)iter.next();
				if (item.getType() == 4) {
					if (((flipboard.model.FeedSectionItem)item).cover != null && ((flipboard.model.FeedSectionItem)item).cover.key != null) {
						flipboard.io.CacheEntry entry = MainApp.instance.getLogManager().load(((flipboard.model.FeedSectionItem)item).cover.key.toString());
						((flipboard.model.FeedSectionItem)item).cover.cacheEntry = entry;
						if (((flipboard.model.FeedSectionItem)item).cover.isPair() && ((flipboard.model.CoverGroup)((flipboard.model.FeedSectionItem)item).cover).pair != null) {
							entry = MainApp.instance.getLogManager().load(((flipboard.model.CoverGroup)((flipboard.model.FeedSectionItem)item).cover).pair.key.toString());
							((flipboard.model.CoverGroup)((flipboard.model.FeedSectionItem)item).cover).pair.cacheEntry = entry;
						}
					}
				}
				// Any item with children is walked, not just type 3. The nested call takes the
				// sectionList lock again, which Java allows for the thread that already holds it.
				if (item.getChildren() != null)
					resolveCovers(item.getChildren());
			}
		}		
	}
		
}
