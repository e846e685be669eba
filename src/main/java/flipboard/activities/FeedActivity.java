/*
 * Base screen for feed items. onCreate picks the section to show from the launching intent, and
 * most actions (open, share, save, reply, link, block) are reached through menus built here.
 * Dialog menus are built as two lists appended in step, titles and action listeners, so row i of
 * the dialog runs listener i. Opened items are marked read in batches: queueForSync(item) adds
 * them to pendingItems, and queueForSync(null) sends them in one markRead call, guarded by the
 * syncing flag; detaching the window also sends them. The reference dialog uses the managed-dialog
 * calls: showReferenceDialog builds the bundle, onCreateDialog makes the dialog and
 * onPrepareDialog fills it. A result with request code 1 consumes pendingResultItem and saves it
 * through the read-later account.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.data.Text;
import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;
import flipboard.gui.AdCallback;
import flipboard.gui.AlertBuilder;
import flipboard.gui.ReferenceDialog;
import flipboard.gui.SectionTitles;
import flipboard.gui.Toaster;
import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.ActionMenuItem;
import flipboard.gui.gl.PageBitmap;
import flipboard.model.ServiceInfo;
import flipboard.model.FeedItem;
import flipboard.model.ItemLink;
import flipboard.io.Connectivity;
import flipboard.util.AndroidUtil;
import flipboard.util.ByteFormatter;
import flipboard.util.HtmlUtil;
import flipboard.util.Logger2;
import flipboard.util.StringFormat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;

public abstract class FeedActivity extends FlipboardActivity {
    public final Logger2 log = Logger2.create("activities");

    /**
     * True until the window is detached: what onCreate fetched may answer before the window is
     * attached.
     */
    protected boolean attached = true;
    /**
     * Item waiting on another activity's result; onActivityResult clears it before acting, so each
     * stored item is processed at most once.
     */
    protected FeedItem pendingResultItem;
    /**
     * Section this screen shows. It stays null when the intent carries neither "sid" nor
     * "TOCSection", and queueForSync, isDifferentSection and showItemActionsFor need it set.
     */
    protected Section currentSection;
    /**
     * Taken from MainApp.instance when the activity object is constructed, so that instance must
     * exist by then; it is the user passed to markRead.
     */
    private final User store = MainApp.instance.getUser();
    /**
     * Set while a mark-read call for the queued items is running, so that only one flush can be in
     * flight at a time.
     */
    AtomicBoolean syncing = new AtomicBoolean(false);
    /**
     * Items waiting to be marked read, keyed by item id, so the same id queued twice keeps one
     * entry. The concurrent map lets queueForSync copy its values while entries are being added.
     */
    Map pendingItems = new ConcurrentHashMap<>();
    /**
     * Id shared by showReferenceDialog, onCreateDialog and onPrepareDialog to identify the
     * reference dialog.
     */
    private final int dialogId = 1001;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // super.onCreate may already have finished the activity; returning skips resolving a
        // section for a screen that is closing.
        if (isFinishing()) {
            return;
        }
        Intent intent = getIntent();
        // A "sid" key takes precedence and is looked up among the user's sections; the lookup may
        // return null.
        String sectionKey = getIntent().getStringExtra("sid");
        if (sectionKey != null) {
            currentSection = flipboardManager.getUser().getSection(sectionKey);
        } else {
            // Without a key, a section rebuilt from the "TOCSection" bytes is used. If the user
            // already has a section with the same remote id, that instance is reused; otherwise
            // the new one is kept and registered as pending.
            if (intent.getByteArrayExtra("TOCSection") != null) {
                Section tocSection = new Section(intent);
                currentSection = flipboardManager.getUser().getSection(tocSection.getRemoteId());
                if (currentSection == null) {
                    currentSection = tocSection;
                    flipboardManager.getUser().addPendingSection(tocSection);
                }
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        attached = false;

        // Flush postponed items when leaving
        if (pendingItems.size() > 0) {
            // A null argument makes queueForSync send the queued items instead of adding one.
            queueForSync(null);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        attached = true;
    }

    /**
     * Inserts a share entry and a save entry at the front of the menu when the original item
     * allows them for this service, then appends the common actions. The save entry is created
     * with 1 as its second argument, the number setMenuIcon passes to findItem.
     */
    public final void addShareMenuItems(ActionMenu menu, FeedItem item, ServiceInfo account, boolean dark) {
        // The capability checks and saved state come from the original item, but the common
        // actions below are built with the item as passed.
        FeedItem original = item.getOriginal();

        if (original.canShare(account)) {
            ActionMenuItem multi = menu.insertItem(Menu.NONE, 0, 0, ByteFormatter.format(account.shareTitle != null ? account.shareTitle.toString() : null), 0);
            multi.setIconRes(AndroidUtil.getShareIcon(account, dark))
                    .setClickListener(new ShareMenuListener(this))
                    .setEnabledFlag(true)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        if (original.canSave(account)) {
            ActionMenuItem multi = menu.insertItem(Menu.NONE, 1, 0, ByteFormatter.format(SectionTitles.getSaveTitle(this, account)), 0);
            // The check mark shows original.saved at the time the menu is built; setMenuIcon
            // refreshes only the icon later.
            multi.setIconRes(AndroidUtil.getSaveIcon(account, dark))
                    .makeCheckable()
                    .updateChecked(original.saved)
                    .setClickListener(new ShareSocialListener(this, original))
                    .setEnabledFlag(true)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        }

        addActionItems(menu, item, dark, MenuItem.SHOW_AS_ACTION_IF_ROOM);
    }

    /**
     * Uses the service's own visit label when it has one; otherwise the default "visit" string.
     */
    private String getItemTitle(FeedItem item) {
        ServiceInfo account = flipboardManager.getServiceInfo(item.service);
        return account.visitTitle != null ? account.visitTitle.toString() : getResources().getString(R.string.external_content_title_visit);
    }

    /**
     * List dialog of item actions. Each entry adds a title and its listener together, so both
     * lists keep the same length and order for MenuChoiceListener.
     */
    public final void showItemMenu(FeedItem item) {
        // 0 is HapticFeedbackConstants.LONG_PRESS.
        getContentView().performHapticFeedback(0);
        List<CharSequence> titles = new ArrayList<CharSequence>();
        List actions = new ArrayList();

        // Both the visit entry and the reply entry depend on canReply.
        if (item.getOriginal().canReply) {
            titles.add(getItemTitle(item));
            actions.add(new OpenItemListener(this, item));
            titles.add(getResources().getString(R.string.item_menu_reply_text));
            actions.add(new ReplyMenuListener(this, item));
        }

        // Hiding a source needs the extended menu and a user who has a Flipboard account.
        if (flipboardManager.extendedMenuEnabled && !flipboardManager.getUser().hasNoFlipboardAccount()) {
            titles.add(getResources().getString(R.string.item_menu_hide_source_text));
            actions.add(new RemoveSectionListener(this, item));
        }

        // These three entries are always added, so the dialog is never empty.
        titles.add(getResources().getString(R.string.item_menu_read_later_text));
        actions.add(new ReadLaterListener(this, item));
        titles.add(getResources().getString(R.string.item_menu_open_original_text));
        actions.add(new OpenOriginalListener(this, item));
        titles.add(getResources().getString(R.string.item_menu_copy_link_text));
        actions.add(new CopyLinkListener(this, item));

        if (flipboardManager.extendedMenuEnabled && flipboardManager.authorMenuEnabled) {
            titles.add(getResources().getString(R.string.item_menu_follow_author_text));
            actions.add(new FollowAuthorListener(this, item));
        }

        // Blocking needs the item to be syncable, blockable and already synced.
        if (item.syncable && item.blockable && item.synced) {
            titles.add(getResources().getString(R.string.item_menu_block_author_text));
            actions.add(new BlockAuthorListener(this, item));
        }

        AlertDialog dialog = new AlertBuilder(this).setItems(titles.toArray(new CharSequence[0]), new MenuChoiceListener(this, actions)).create();
        dialog.setCanceledOnTouchOutside(true);
        displayDialog(dialog);
    }

    /**
     * Adds the same entries under the same conditions as showItemMenu, but without the visit
     * entry. Only reply gets an icon and the caller's showAsAction; the others always go to the
     * overflow. A new action added to one method needs adding to the other.
     */
    public final void addActionItems(ActionMenu menu, FeedItem item, boolean dark, int showAsAction) {
        if (item.getOriginal().canReply) {
            ActionMenuItem multi = menu.addItemFromRes(R.string.item_menu_reply_text);
            multi.setClickListener(new ReplyMenuListener(this, item))
                    .setIconRes(dark ? R.drawable.action_icon_reply_dark : R.drawable.action_icon_reply_light)
                    .setEnabledFlag(true)
                    .setShowAsAction(showAsAction);
        }

        if (flipboardManager.extendedMenuEnabled && !flipboardManager.getUser().hasNoFlipboardAccount()) {
            ActionMenuItem multi = menu.addItemWithTitleRes(Menu.NONE, 0, 0, R.string.item_menu_hide_source_text);
            multi.setClickListener(new RemoveSectionListener(this, item))
                    .setEnabledFlag(true)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        ActionMenuItem multi = menu.addItemWithTitleRes(Menu.NONE, 0, 0, R.string.item_menu_read_later_text);
        multi.setClickListener(new ReadLaterListener(this, item))
                .setEnabledFlag(true)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        multi = menu.addItemWithTitleRes(Menu.NONE, 0, 0, R.string.item_menu_open_original_text);
        multi.setClickListener(new OpenOriginalListener(this, item))
                .setEnabledFlag(true)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        multi = menu.addItemWithTitleRes(Menu.NONE, 0, 0, R.string.item_menu_copy_link_text);
        multi.setClickListener(new CopyLinkListener(this, item)).setEnabledFlag(true)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        if (flipboardManager.extendedMenuEnabled && flipboardManager.authorMenuEnabled) {
            multi = menu.addItemWithTitleRes(Menu.NONE, 0, 0, R.string.item_menu_follow_author_text);
            multi.setClickListener(new FollowAuthorListener(this, item))
                    .setEnabledFlag(true)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
        if (item.syncable && item.blockable && item.synced) {
            multi = menu.addItemWithTitleRes(Menu.NONE, 0, 0, R.string.item_menu_block_author_text);
            multi.setClickListener(new BlockAuthorListener(this, item))
                    .setEnabledFlag(true)
                    .setShowAsAction(MenuItem.SHOW_AS_ACTION_NEVER);
        }
    }

    /**
     * Refreshes the save icon from the original item's saved state. Nothing happens when the menu
     * has no item 1, for example when canSave was false in addShareMenuItems.
     */
    public static void setMenuIcon(Menu menu, FeedItem item, ServiceInfo account) {
        item = item.getOriginal();
        MenuItem menuItem = menu.findItem(1);
        if (menuItem != null) {
            menuItem.setIcon(AndroidUtil.getSaveStateIcon(account, item.isSaved()));
        }
    }

    public final void openSection(Section section) {
        startActivity(section.createIntent(this));
    }

    /**
     * Offline, this only shows a toast. Otherwise the item becomes the section's first item, so
     * the detail screen, which receives only the section key, starts there. A syncable item not
     * yet synced is queued and sent at once.
     */
    public final void openItem(FeedItem item, Section section) {
        if (!Connectivity.instance.isConnected()) {
            Toaster.showMessage(this, getString(R.string.no_connectivity_title));
        } else {
            section.setFirstItem(item);
            if (item.syncable && !item.synced) {
                // If a send is already in flight, the null call below sends nothing and the item
                // waits in pendingItems, for example until the window detaches.
                queueForSync(item);
                queueForSync(null);
            }

            launch(new Intent(this, DetailActivity.class).putExtra("sid", section.getKey()));
        }
    }

    /**
     * Overridable hook so subclasses can change how the detail intent is started.
     */
    protected void launch(Intent intent) {
        startActivity(intent);
    }

    /**
     * The card screen receives only the section key; the item and its parent are passed through
     * the section as its first and last items.
     */
    public final void openSocialCard(FeedItem item, FeedItem parentItem, Section section) {
        section.setFirstItem(item);
        section.setLastItem(parentItem);
        Intent intent = new Intent(this, SocialCardActivity.class)
                .putExtra("sid", section != null ? section.getKey() : null);
        startActivity(intent);
    }

    /**
     * A curatorAction of "subscribe" selects the subscribe message and button; any other value,
     * including null, selects invite. The message is filled with the author name, the account name
     * and the service name, in that order.
     */
    public final void showConfirmDialog(FeedItem item, Account account, Section section) {
        AlertDialog.Builder builder;
        item = item.getOriginal();
        User user = flipboardManager.getUser();
        ServiceInfo service = flipboardManager.getServiceInfo(item.service);
        if (service.curatorAction != null && service.curatorAction.equals("subscribe")) {
            builder = new AlertBuilder(this).setTitle(Text.asString(service.curatorTitle)).setMessage(StringFormat.format(getResources().getString(R.string.curator_subscribe_confirmation_format),
                    item.authorName, account.name, service.getName()));
        } else {
            builder = new AlertBuilder(this).setTitle(Text.asString(service.curatorTitle)).setMessage(StringFormat.format(getResources().getString(R.string.curator_invite_confirmation_format),
                    item.authorName, account.name, service.getName()));
        }
        builder.setNegativeButton(R.string.alert_dialog_cancel, null)
                .setPositiveButton(service.curatorAction != null && service.curatorAction.equals("subscribe") ? getResources().getString(R.string.subscribe_button) : getResources().getString(R.string.invite_button), new SubscribeConfirmListener(this, user, item, section, service));
        displayDialog(builder.create());
    }

    /**
     * Offers copy-title and share-title entries only when the original item can be replied to;
     * otherwise the size check below shows no dialog.
     */
    public final void showLinkMenu(FeedItem item) {
        List<CharSequence> titles = new ArrayList<CharSequence>();
        List actions = new ArrayList();
        if (item.getOriginal().canReply) {
            titles.add(getItemTitle(item));
            actions.add(new CopyTitleListener(this, item));
            titles.add(getResources().getString(R.string.item_menu_reply_text));
            actions.add(new ShareTitleListener(this, item));
        }
        if (titles.size() > 0) {
            displayDialog(new AlertBuilder(this)
                    .setItems(titles.toArray(new CharSequence[0]), new OverflowChoiceListener(this, actions))
                    .create());
        }
    }

    public final void shareCurrentItem() {
        if (currentSection != null && currentSection.getFirstItem() != null) {
            shareItem(currentSection.getFirstItem());
        } else {
            // Logs which of section or item was missing; nothing is shown to the user.
            log.info("can't share, missing section=%s or item=%s", currentSection, currentSection != null ? currentSection.getFirstItem() : null);
        }
    }

    /**
     * Offline, this only shows a toast. A user with no account for the item's service is asked to
     * create one, and SaveMagazineListener runs on confirm; otherwise the share options from
     * showItemLinks appear.
     */
    public final void shareItem(FeedItem item) {
        if (!Connectivity.instance.isConnected()) {
            Toaster.showMessage(this, getResources().getString(R.string.no_connectivity_title));
            return;
        }

        FeedItem original = item.getOriginal();
        flipboardManager.getUser();
        ServiceInfo account = flipboardManager.getServiceInfo(original.service);
        String addToMagazine = getResources().getString(R.string.item_action_add_to_magazine);

        if (flipboardManager.getUser().getAccount(account.id.toString()) == null) {
            displayDialog(new AlertBuilder(this).setTitle(R.string.magazine_creation_dialog_title)
                    .setMessage(StringFormat.format(getString(R.string.magazine_creation_dialog_text), account.getName(), addToMagazine))
                    .setNegativeButton(R.string.alert_dialog_cancel, null)
                    .setPositiveButton(R.string.magazine_creation_dialog_confirm_text, new SaveMagazineListener(this, account, original))
                    .create());
        } else {
            showItemLinks(original);
        }
    }

    /**
     * followOrSave is the target state: true when the item is currently unsaved. Example: a saved
     * item whose service cannot unsave it fails the check below, so it gets the "unsupported"
     * dialog and stays saved.
     */
    public final void toggleItemSaved(FeedItem feedItem) {
        FeedItem item = feedItem.getOriginal();
        boolean followOrSave = !item.isSaved();
        ServiceInfo checkItemAccount = flipboardManager.getServiceInfo(item.service);
        if (!Connectivity.instance.isConnected()) {
            item.setSaved(followOrSave ? false : true);
            Toaster.showMessage(this, getResources().getString(R.string.no_connectivity_title));
        } else if (followOrSave || item.canUnsave(checkItemAccount)) {
            String action = SectionTitles.getSaveTitle(this, checkItemAccount);
            // Without an account for the service, unsaving only clears the local flag. Saving
            // first asks the user to create an account; cancel and dismiss get listeners that know
            // the item.
            if (flipboardManager.getUser().getAccount(checkItemAccount.id.toString()) == null) {
                if (!followOrSave) {
                    item.setSaved(false);
                } else {
                    displayDialog(new AlertBuilder(this)
                            .setTitle(R.string.magazine_creation_dialog_title)
                            .setMessage(StringFormat.format(getString(R.string.magazine_creation_dialog_text), checkItemAccount.getName(), action))
                            .setNegativeButton(R.string.alert_dialog_cancel, new DismissListener(this, item))
                            .setOnCancelListener(new CancelUnfollowListener(this, item))
                            .setPositiveButton(R.string.magazine_creation_dialog_confirm_text, new SaveMagazineListener(this, checkItemAccount, item)).create());
                }
            } else {
                // With an account, the change goes to the server through setItemState.
                setItemState(checkItemAccount, item, followOrSave);
            }
        } else {
            displayDialog(new AlertBuilder(this)
                    .setTitle(R.string.save_custom_unsupported_title)
                    .setMessage(StringFormat.format(getString(R.string.save_custom_unsupported_message), checkItemAccount.getName()))
                    .setPositiveButton(R.string.save_custom_unsupported_ok, null)
                    .create());
            item.setSaved(true);
        }
    }

    /**
     * For a save on a service with a saveMessage, a notice is posted to the UI thread first. The
     * item is then saved or unsaved with a callback, and it is marked read in either case.
     */
    private void setItemState(ServiceInfo account, FeedItem item, boolean saved) {
        if (saved && account.saveMessage != null) {
            flipboardManager.postToUi(new AddFlagListener(this, account));
        }
        item.save(saved, currentSection, new AfterStateListener(this, saved, account));
        markItemRead(item);
    }

    /**
     * Non-null item: it is queued only if syncable and not yet synced, and the section is marked
     * dirty. Null: the queued items are sent, if there are any.
     */
    public final void queueForSync(FeedItem item) {
        if (item != null) {
            if (!item.syncable || item.synced) {
                return;
            }
            currentSection.setDirty(true);
            // synced is set when the item is queued, not when the server answers, so later calls
            // for the same item return early instead of queueing it again.
            item.synced = true;
            pendingItems.put(item.id, item);
        } else if (pendingItems.size() != 0) {
            // compareAndSet allows one send at a time; a call made during a send does nothing, and
            // the items wait. This method only sets the flag, so it must be set back to false
            // elsewhere before another send can start.
            if (!syncing.compareAndSet(false, true)) {
                Logger2 logger = log;
            } else {
                // Snapshot of the queue: items added afterwards are not part of this call, and the
                // callback receives exactly the list that was sent.
                ArrayList<FeedItem> queuedItems = new ArrayList<FeedItem>(pendingItems.values());
                flipboardManager.getBaseInstance().markRead(store, currentSection.getRemoteId(), queuedItems, new SyncCallbackListener(this, queuedItems));
            }
        }
    }

    /**
     * Items from the "twitter" service are not marked read here.
     */
    protected void markItemRead(FeedItem item) {
        if (!item.service.equals("twitter")) {
            item.markRead();
        }
    }

    protected void onItemSelected(FeedItem item) {
    }

    @Override
    protected final String getSectionId() {
        // Falls back to the superclass id while no section is resolved.
        return (currentSection != null) ? currentSection.getSectionId() : super.getSectionId();
    }

    /**
     * False for a null link or a link without a section key; true only when the key differs from
     * the current section's key.
     */
    public final boolean isDifferentSection(ItemLink link) {
        return link != null && link.sectionKey != null && !link.sectionKey.equals(currentSection.getKey());
    }

    /**
     * Builds an item that holds only the service and author fields of the link. The assert is
     * checked only when assertions are enabled.
     */
    public final void openAdItem(ItemLink link, AdCallback callback) {
        assert link.authorName != null;
        FeedItem item = new FeedItem();
        item.service = link.service;
        item.authorName = link.authorName;
        item.authorUsername = link.authorUsername;
        item.authorId = link.authorId;
        item.authorImage = link.authorImage;
        showItemActionsFor(item, link, callback);
    }

    /**
     * Entries, in order: open the linked section when it differs from the current one; the curator
     * action when the service has a curator and the user has an account there; the cover-story
     * entry; and a last entry that is always added, so the dialog has at least one row.
     */
    public final void showItemActionsFor(FeedItem item, ItemLink link, AdCallback callback) {
        ServiceInfo account = flipboardManager.getServiceInfo(item.service);
        User user = flipboardManager.getUser();
        List<CharSequence> titles = new ArrayList<CharSequence>();
        List actions = new ArrayList();
        if (isDifferentSection(link)) {
            titles.add(getResources().getString(R.string.ad_flipboard_section_action_title));
            actions.add(new ShareAdListener(this, callback, link));
        }
        Account remoteUser = user.getAccount(item.service.toString());
        if (account.hasCurator() && remoteUser != null) {
            titles.add(Text.asString(account.curatorTitle));
            actions.add(new OpenArticleListener(this, item, remoteUser));
        }
        if (currentSection.normalizeCoverStories()) {
            titles.add(StringFormat.format(getResources().getString(R.string.ad_coverstory_action_title), currentSection.getTitleFor(this)));
            actions.add(new ViewAuthorListener(this, item, account, user));
        }
        // The string resource for the last entry depends on normalizeCoverStories.
        titles.add(StringFormat.format(getResources().getString(currentSection.normalizeCoverStories() ? R.string.ad_coverstory_action_title_fallback : R.string.ad_coverstory_action_title_fallback_bold)));
        actions.add(new ShowLinkListener(this, item, account, user));
        displayDialog(new AlertBuilder(this).setItems(titles.toArray(new CharSequence[0]), new LinkChoiceListener(this, actions)).create());
    }

    /**
     * Up to two entries, for the service's primary and secondary share titles. When neither is
     * set, no dialog is shown.
     */
    public final void showItemLinks(FeedItem item) {
        ServiceInfo account = flipboardManager.getServiceInfo(item.service);
        User user = flipboardManager.getUser();
        List<CharSequence> titles = new ArrayList<CharSequence>();
        List actions = new ArrayList();
        LinkActionHolder linkHolder = new LinkActionHolder(this, item, account);
        if (account.primaryShareTitle != null) {
            titles.add(account.primaryShareTitle.toString());
            actions.add(new CopyLinkMenuListener(this, user, item, linkHolder));
        }
        if (account.secondaryShareTitle != null) {
            titles.add(account.secondaryShareTitle.toString());
            actions.add(new OpenExternalListener(this, item));
        }
        if (titles.size() > 0) {
            displayDialog(new AlertBuilder(this).setItems(titles.toArray(new CharSequence[0]), new LinkListChoiceListener(this, actions)).create());
        }
    }

    /**
     * Copies five of the bundle's keys into the intent; type and excerpt are left out. A key
     * missing from the bundle becomes a null extra.
     */
    protected final void openComposer(FeedItem item) {
        Bundle bundle = buildReferenceBundle(item);
        Intent intent = new Intent(this, ComposeActivity.class);
        intent.putExtra("flipboard.extra.reference", bundle.getString("flipboard.extra.reference"));
        intent.putExtra("flipboard.extra.reference.author", bundle.getString("flipboard.extra.reference.author"));
        intent.putExtra("flipboard.extra.reference.link", bundle.getString("flipboard.extra.reference.link"));
        intent.putExtra("flipboard.extra.reference.service", bundle.getString("flipboard.extra.reference.service"));
        intent.putExtra("flipboard.extra.reference.title", bundle.getString("flipboard.extra.reference.title"));
        startActivity(intent);
    }

    /**
     * The first call makes the dialog through onCreateDialog; each call then runs onPrepareDialog
     * with this bundle.
     */
    protected final void showReferenceDialog(FeedItem item) {
        showDialog(dialogId, buildReferenceBundle(item));
    }

    /**
     * The reference id and type are always set, so item.id and item.type must be non-null. The
     * link prefers the item's sourceUrl and falls back to the original's.
     */
    private static Bundle buildReferenceBundle(FeedItem item) {
        FeedItem original = item.getOriginal();
        Bundle args = new Bundle();
        args.putString("flipboard.extra.reference", item.id.toString());
        args.putString("flipboard.extra.reference.type", item.type.toString());

        // For a status, the title is the original's text with HTML stripped, plus the original's
        // author. Other types take title and excerpt from the item itself.
        if (item.type.equals("status")) {
            if (original.text != null) {
                args.putString("flipboard.extra.reference.title", HtmlUtil.stripHtml(original.text.toString()));
            }
            if (original.authorName != null) {
                args.putString("flipboard.extra.reference.author", original.authorName.toString());
            }
        } else {
            if (item.title != null) {
                args.putString("flipboard.extra.reference.title", item.title.toString());
            }
            if (item.excerpt != null) {
                args.putString("flipboard.extra.reference.excerpt", item.excerpt.toString());
            }
        }

        if (item.sourceUrl != null) {
            args.putString("flipboard.extra.reference.link", item.sourceUrl.toString());
        } else if (original.sourceUrl != null) {
            args.putString("flipboard.extra.reference.link", original.sourceUrl.toString());
        }

        if (item.service != null) {
            args.putString("flipboard.extra.reference.service", item.service.toString());
        }

        return args;
    }

    /**
     * Every match of AndroidUtil.linkPattern becomes a HighlightedUrlSpan whose URL is the matched
     * text. The SpannableString is created only on the first span, so plain text with no links is
     * set as is, without a movement method.
     */
    public final void setLinkedText(TextView tv, String text, List links) {
        SpannableString ss = null;
        Matcher m = AndroidUtil.linkPattern.matcher(text);
        while (m.find()) {
            String callTo = m.group();
            if (ss == null)
                ss = new SpannableString(text);

            ss.setSpan(new HighlightedUrlSpan(this, callTo), m.start(), m.end(), 0);
        }

        // Add spans for explicit text links
        if (links != null) {
            for (Object l : links) {
                ItemLink link = (ItemLink) l;
                if (link.type == null || !link.type.equals("textLink")) continue;
                if (link.text == null) continue;

                // indexOf links only the first occurrence, and text not found is skipped. Example:
                // in "see foo and foo", link text "foo" starts at 4 and the span covers 4 to 7.
                int start = text.indexOf(link.text.toString());
                if (start >= 0) {
                    if (ss == null)
                        ss = new SpannableString(text);
                    ss.setSpan(new TextLinkSpanListener(this, link), start, link.text.length() + start, 0);
                }
            }
        }

        if (ss != null) {
            // Spans in a TextView receive taps only with LinkMovementMethod set.
            tv.setMovementMethod(LinkMovementMethod.getInstance());
            tv.setText(ss);
        } else {
            tv.setText(text);
        }
    }

    protected void removeItem(FeedItem item) {
        flipboardManager.getUser().muteSource(item);
    }

    /**
     * An author was muted: a screen showing items hides theirs.
     */
    protected void onItemsMuted() {
    }

    /**
     * Does nothing when the user has no read-later account.
     */
    protected final void processPendingItem(FeedItem item) {
        String uid = flipboardManager.getUser().getReadLaterAccountUid();
        if (uid != null) {
            loadFromService(uid, item);
        }
    }

    /**
     * Items without a sourceUrl are skipped. authUid holds the service's name, which is passed to
     * FetchItemCallback with the account and the item.
     */
    protected final void loadFromService(String account, FeedItem item) {
        User user = flipboardManager.getUser();
        if (item.sourceUrl == null)
            return;

        String authUid = flipboardManager.getServiceInfo(Text.valueOf(account)).getName();
        flipboardManager.getBaseInstance().save(user, account, currentSection, item, new FetchItemCallback(this, authUid, account, item));
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog, Bundle args) {
        super.onPrepareDialog(id, dialog, args);
        // Only the reference dialog is prepared here, and args must be the bundle built by
        // buildReferenceBundle.
        if (id == dialogId) {
            ReferenceDialog rd = (ReferenceDialog) dialog;
            rd.setReference(args);
            rd.setActivity(this);
        }
    }

    /**
     * Default is no toolbar bitmap; subclasses may override.
     */
    public PageBitmap getToolbar() {
        return null;
    }

    @Override
    protected Dialog onCreateDialog(int id, Bundle bundle) {
        if (id == dialogId) {
            return new ReferenceDialog(this);
        }
        return super.onCreateDialog(id, bundle);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // pendingResultItem is cleared even when the result is not OK, so a cancelled flow leaves
        // no stale item.
        if (requestCode == 1) {
            FeedItem item = pendingResultItem;
            pendingResultItem = null;
            if (resultCode == RESULT_OK && item != null) {
                processPendingItem(item);
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {
        // The item's own listener runs first; a true return ends handling here, and false passes
        // the item on to the superclass.
        if (item instanceof ActionMenuItem) {
            return ((ActionMenuItem)item).invokeClickListener() ? true : super.onMenuItemSelected(featureId, item);
        }
        return super.onMenuItemSelected(featureId, item);
    }
}
