/*
 * Shows one social post as a card: the author's avatar and name, the body text, a date line,
 * comment and link sections, and a reply box when replying is possible. onCreate takes the last
 * and first items of the current section, fills the header views, clears old comment and link
 * sections from social_card_sections, adds a links section and starts a commentary fetch with the
 * collected item ids. Sections inside social_card_sections are found by their tag (0 for comments,
 * 1 for links, 3 for related items), so addCard can reuse a section that is already there. send
 * shows a typed reply at once as a comment card and posts it. onClick opens a popup for an image
 * view whose tag is a SocialItemBase.
 */
package flipboard.activities;

import android.content.res.Resources;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.data.Text;
import flipboard.gui.AdCallback;
import flipboard.gui.DownloadImageView;
import flipboard.gui.ThemedTextView;
import flipboard.gui.Toaster;
import flipboard.gui.actionbar.ActionMenu;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.io.Connectivity;
import flipboard.model.CommentaryAction;
import flipboard.model.ServiceInfo;
import flipboard.model.FeedItem;
import flipboard.model.ItemLink;
import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.User;
import flipboard.util.ByteFormatter;
import flipboard.util.Logger;
import flipboard.util.StringFormat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class SocialCardActivity extends FeedActivity implements View.OnClickListener {
    Logger log2 = Logger.getLogger("social_card");

    /**
     * The section's last item. When it has an originalItem, that item supplies the author, body
     * and date, while this item's own id, related items, links, service and reply flag drive the
     * comment fetch, mentions and replies.
     */
    FeedItem primaryItem;
    private FeedItem secondaryItem;
    /**
     * Service info for primaryItem.service. Its id selects the user's account for replying, and it
     * is passed to the share menu and the menu icon.
     */
    ServiceInfo author;

    private ViewGroup cardContainer;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // super.onCreate may already have finished the activity, so nothing is inflated in that
        // case.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.social_card);

        cardContainer = (ViewGroup) findViewById(R.id.social_card_container);

        // Without a section, or without a first or last item in it, there is nothing to show, so
        // the activity finishes.
        if (currentSection == null) {
            log.warning("section is null: %s", currentSection);
            finish();
            return;
        }

        // The section's first item, used only for the share menu and the menu icon.
        secondaryItem = currentSection.getFirstItem();
        if (secondaryItem == null) {
            log.warning("secondary item is null: %s", currentSection);
            finish();
            return;
        }

        primaryItem = currentSection.getLastItem();
        if (primaryItem == null) {
            log.warning("primary item is null: %s", currentSection);
            finish();
            return;
        }

        FeedItem titleItem;
        author = flipboardManager.getServiceInfo(primaryItem.service);

        // For a reshared item the header shows the original author, text and date.
        if (primaryItem.originalItem != null) {
            titleItem = primaryItem.originalItem;
        }
        else {
            titleItem = primaryItem;
        }

        DownloadImageView avatarView = (DownloadImageView) findViewById(R.id.social_card_avatar);
        // authorImage is converted with toString unconditionally, so it must be non-null here.
        avatarView.setImage(titleItem.authorImage.toString());
        // The SocialItemBase tag is what lets onClick open the author popup for this avatar.
        avatarView.setTag(new SocialItemBase(titleItem));
        avatarView.setOnClickListener(this);

        Text titleText = titleItem.getAuthorDisplayName();
        if (titleText != null) {
            ((ThemedTextView) findViewById(R.id.social_card_title)).setText(titleText.toString());
        }

        TextView subjectView = (TextView) findViewById(R.id.social_card_text);
        String bodyText = titleItem.getText();
        if (bodyText != null && bodyText.length() > 0) {
            // The body is cut with ByteFormatter.truncate at 1000 and made clickable with
            // primaryItem's links, even when the text comes from the original item.
            setLinkedText(subjectView, ByteFormatter.truncate(bodyText.toString(), 1000),
                    primaryItem.links);
        }
        else {
            subjectView.setVisibility(View.GONE);
        }

        View commentaryProgress = findViewById(R.id.social_card_progress);
        // Commentary is only requested when connected. Offline, a toast is shown and the progress
        // view is hidden.
        if (Connectivity.instance.isConnected()) {
            // load comments
            ArrayList<String> items = new ArrayList<String>();
            // The ids list holds the primary id first, then each related item's id in order, so an
            // item with two related items sends three ids.
            items.add(primaryItem.id.toString());
            if (primaryItem.relatedItems != null) {
                for (FeedItem comment : primaryItem.relatedItems) {
                    items.add(comment.id.toString());
                }
            }

            ViewGroup commentContainer = (ViewGroup) findViewById(R.id.social_card_sections);
            // Any comments section (tag 0) and every links section (tag 1) are removed before new
            // ones are added. The loop is needed because findViewWithTag returns only the first
            // match.
            View initialComment = commentContainer.findViewWithTag(0);
            if (initialComment != null) {
                commentContainer.removeView(initialComment);
            }
            ViewGroup linkCardContainer = (ViewGroup) findViewById(R.id.social_card_sections);
            while (true) {
                View addView = linkCardContainer.findViewWithTag(1);
                if (addView != null) {
                    linkCardContainer.removeView(addView);
                } else {
                    break;
                }
            }

            // The links section is added after the clearing above, so it is not removed again.
            collectTextLinks();

            User u = flipboardManager.getUser();
            CommentaryCallback cc = new CommentaryCallback(this, u, commentaryProgress, items);
            flipboardManager.getBaseInstance().fetchCommentary(u, items, cc);
        }
        else {
            Toaster.showErrorToast(this, getString(R.string.network_unavailable));
            commentaryProgress.setVisibility(View.GONE);
        }

        StringBuilder infoStringBuilder = new StringBuilder();

        // dateCreated is in seconds and is multiplied by 1000 to get milliseconds for formatDate.
        infoStringBuilder.append(ByteFormatter.formatDate(this, titleItem.dateCreated * 1000L));

        // The info line is the date, followed by the social_card_via string and the connectedBy
        // name when there is one.
        if (primaryItem.connectedBy != null) {
            String connectedByName = primaryItem.connectedBy.toString();
            infoStringBuilder.append(getResources().getString(R.string.social_card_via));
            infoStringBuilder.append(connectedByName);
        }
        ((ThemedTextView) findViewById(R.id.social_card_info))
                .setText(infoStringBuilder.toString());

        // The reply row is shown only when the user has an account for the author's service and
        // the item allows replies; otherwise the whole row is hidden. author must be non-null
        // here.
        Account account = flipboardManager.getUser().getAccount(author.id.toString());
        if (account != null && primaryItem.canReply) {
            final EditText replyComposer = (EditText) findViewById(R.id.social_card_reply_text);

            DownloadImageView replyAvatar = (DownloadImageView) findViewById(R.id.social_card_reply_avatar);
            replyAvatar.setImage(account.image);
            // The tag is an Account, not a SocialItemBase, so onClick shows no popup for this
            // avatar.
            replyAvatar.setTag(account);
            replyAvatar.setOnClickListener(this);

            replyComposer.setOnClickListener(new ReplyClickListener(this, replyComposer));

        } else {
            findViewById(R.id.social_card_reply).setVisibility(View.GONE);
        }

        FLActionBar bar = getFLActionBar();
        bar.setUpButtonVisible(true, false);
        bar.setBottomBarVisible(true, false);

        final ActionMenu menu = new ActionMenu(this);

        addShareMenuItems(menu, secondaryItem, author, false);
        bar.setMenu(menu);
    }

    /**
     * Adds the typed reply to the comments section (tag 0) right away, raises the item's comment
     * count by one, and sends the same text to the server. The added card is handed to
     * CommentSentCallback.
     */
    public void send(View v) {
        User user = flipboardManager.getUser();
        Account account = user.getAccount(author.id.toString());
        final EditText replyComposer = (EditText) findViewById(R.id.social_card_reply_text);

        View added = addCard(new SocialItemFromFeed(account, String.valueOf(replyComposer.getText())), 0,
                R.string.social_card_comments);

        primaryItem.addComments(1);
        flipboardManager.getBaseInstance().reply(flipboardManager.getUser(), currentSection, primaryItem,
                String.valueOf(replyComposer.getText()), new CommentSentCallback(this, added));

        // The composer is cleared only after both reads of its text; clearing it earlier would
        // send an empty reply. Hiding the keyboard then needs a focused view.
        replyComposer.setText("");
        ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Finds or creates the section with the given tag, appends one comment card to that section's
     * content area and returns the card. sourceName fills the name line, authorName the avatar
     * image, itemId the body, authors the links and timestamp the date.
     */
    private View addCard(SocialItemFromFeed sifFeed, int tag, int headerTextId) {
        String sourceName = sifFeed.sourceName != null ? sifFeed.sourceName.toString() : null;
        String authorName = sifFeed.authorName != null ? sifFeed.authorName.toString() : null;
        String commentBody = sifFeed.itemId != null ? sifFeed.itemId.toString() : null;
        long timestamp = sifFeed.timestamp;

        ViewGroup parent = (ViewGroup) findViewById(R.id.social_card_sections);

        // Reusing the section by tag keeps all cards of one kind under one header; a second
        // comment lands in the section the first one created.
        View container = parent.findViewWithTag(tag);
        if (container == null) {
            container = View.inflate(this, R.layout.social_card_section, null);
            // A new section takes its header text from headerTextId and has its subheader hidden.
            container.setTag(tag);
            ((ThemedTextView) container.findViewById(R.id.social_card_section_header))
                    .setText(getResources().getString(headerTextId));
            (container.findViewById(R.id.social_card_section_subheader)).setVisibility(View.GONE);
            parent.addView(container);
        }

        View commentCard = View.inflate(this, R.layout.social_card_comment, null);
        // The avatar image and its popup click are set only when authorName is present.
        if (authorName != null) {
            DownloadImageView avatarView = (DownloadImageView) commentCard.findViewById(
                    R.id.social_card_comment_avatar);
            avatarView.setImage(authorName);
            avatarView.setTag(sifFeed);
            avatarView.setOnClickListener(this);
        }
        ((ThemedTextView) commentCard.findViewById(R.id.social_card_comment_name)).setText(sourceName);
        // A null body becomes an empty string; longer bodies are cut at 500.
        String formattedCommentBody = ByteFormatter.truncate((commentBody == null) ? "" : commentBody,
                500);
        TextView commentSubjectView = (TextView) commentCard.findViewById(R.id.social_card_comment_text);
        List<ItemLink> links = sifFeed.authors;
        setLinkedText(commentSubjectView, formattedCommentBody, links);
        // The timestamp is passed to formatDate as it is, so it is expected in milliseconds, as
        // onCreate supplies them.
        CharSequence date = ByteFormatter.formatDate(this, timestamp);
        ((ThemedTextView) commentCard.findViewById(R.id.social_card_comment_date)).setText(date);

        View viewTweet = findViewById(R.id.social_card_view_tweet);

        ViewGroup cardContent = (ViewGroup) container.findViewById(R.id.social_card_section_content);
        // The links row of the section is hidden each time a card is added.
        container.findViewById(R.id.social_card_section_links).setVisibility(View.GONE);
        cardContent.addView(commentCard);
        return commentCard;
    }

    /**
     * Collects the links of type "textLink" from the title item (the original item for a reshare)
     * and adds one links section for them. No section is added when the item has no links or none
     * match.
     */
    private void collectTextLinks() {
        FeedItem titleItem;
        if (primaryItem.originalItem != null) {
            titleItem = primaryItem.originalItem;
        } else {
            titleItem = primaryItem;
        }

        // draft stays null until the first match, so null means that nothing matched.
        List<SocialItemFromAuthor> draft = null;

        List<ItemLink> links = titleItem.links;
        if (links != null) {
            for (ItemLink link : links) {
                if (link.type != null && (link.type.equals("textLink"))) {
                    if (draft == null) {
                        draft = new ArrayList<SocialItemFromAuthor>();
                    }

                    draft.add(new SocialItemFromAuthor(link));
                }
            }

            if (draft != null) {
                // The total count passed is the number of matching links.
                addLinksCard(getString(R.string.social_card_links), draft, draft.size());
            }
        }
    }

    /**
     * Builds a new section tagged 1 with one image per entry, and attaches it only if at least one
     * entry has a source name. A null header becomes an empty string; otherwise it goes through
     * formatHeader.
     */
    void addLinksCard(String headerText, List<SocialItemFromAuthor> sifCommentList, int totalLinksCount) {
        if (totalLinksCount <= 0) {
            return;
        }

        headerText = (headerText != null) ? ByteFormatter.formatHeader(headerText) : "";

        ViewGroup parent = (ViewGroup) findViewById(R.id.social_card_sections);

        View container = View.inflate(this, R.layout.social_card_section, null);

        String lastLinkSourceName = null;
        String firstLinkSourceName = null;
        int linkCount = 0;

        ViewGroup linksContainer = (ViewGroup) container.findViewById(R.id.social_card_section_links);

        Resources res = getResources();

        // One LayoutParams object is shared by all link images: a fixed width and height from
        // dimens, with a margin on the right only.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(res.getDimensionPixelSize(
                R.dimen.social_card_link_width), res.getDimensionPixelSize(
                R.dimen.social_card_link_height));
        int margin = res.getDimensionPixelSize(R.dimen.social_card_link_margin);
        lp.setMargins(0, 0, margin, 0);
        for (SocialItemFromAuthor draft : sifCommentList) {
            String draftLinkSourceName = draft.sourceName != null ? draft.sourceName.toString()
                    : null;
            String draftLinkAuthorImage = draft.authorName != null ? draft.authorName.toString()
                    : null;
            // remember the first two names for the subheader
            if (draftLinkSourceName != null) {
                if (linkCount == 0) {
                    firstLinkSourceName = draftLinkSourceName;
                } else if (linkCount == 1) {
                    lastLinkSourceName = draftLinkSourceName;
                }
                // linkCount counts only entries that have a source name, so it can be lower than
                // totalLinksCount. For example, entries named A, none and B give first A, last B
                // and linkCount 2.
                linkCount++;
            }

            DownloadImageView linkImageView = (DownloadImageView) View.inflate(this,
                    R.layout.link_image,
                    null);
            linkImageView.setLayoutParams(lp);
            linksContainer.addView(linkImageView);

            // The image comes from authorName. The entry is set as the tag so that onClick can
            // build a popup from it.
            linkImageView.setImage(draftLinkAuthorImage);

            linkImageView.setTag(draft);
            linkImageView.setOnClickListener(this);
        }

        // When no entry has a source name, the inflated section and its images are never attached.
        if (linkCount > 0) {
            container.setTag(1);
            ((ThemedTextView) container.findViewById(R.id.social_card_section_header))
                    .setText(headerText);
            parent.addView(container);
            container.findViewById(R.id.social_card_section_content).setVisibility(View.GONE);
            container.findViewById(R.id.social_card_section_links).setVisibility(View.VISIBLE);

            String subheaderText = null;
            // One total with one named entry gives the single-link text, and two totals with two
            // named entries gives the two-name text. Any other total of 2 or more gives the first
            // name plus total minus one; for example, 5 links give the first name and 4. Any
            // remaining case leaves the subheader null.
            if (totalLinksCount == 1 && linkCount == 1) {
                subheaderText = StringFormat.format(getString(R.string.social_card_links_one), firstLinkSourceName);
            }
            else if (totalLinksCount == 2 && linkCount == 2) {
                subheaderText = StringFormat.format(
                        getString(R.string.social_card_links_two),
                        firstLinkSourceName, lastLinkSourceName);
            }
            else if (totalLinksCount >= 2) {
                int extraLinks = totalLinksCount - 1;
                // Exactly one extra (a total of 2 with only one named entry) uses the singular
                // "one more" string.
                if (extraLinks == 1) {
                    subheaderText = StringFormat.format(getString(R.string.social_card_links_and_one_more),
                            firstLinkSourceName, extraLinks);
                }
                else {
                    subheaderText = StringFormat.format(getString(R.string.social_card_links_and_more),
                            firstLinkSourceName, extraLinks);
                }
            }
            ((ThemedTextView) container.findViewById(R.id.social_card_section_subheader))
                    .setText(subheaderText);
        }
    }

    /**
     * Each item becomes one card in the related items section (tag 3), under a single header.
     */
    void addItemCards(List<FeedItem> items) {
        for (FeedItem item : items) {
            addCard(new SocialItemFromFeed(item), 3, R.string.social_card_related_items);
        }
    }

    /**
     * Only entries whose type is "comment" become cards, in section tag 0. A count of zero or less
     * adds nothing, whatever the list holds. type must be non-null.
     */
    void addCommentCards(List<CommentaryAction> commentaries, int count) {
        if (count > 0) {
            for (CommentaryAction commentary : commentaries) {
                if ("comment".equals(commentary.type.toString())) {
                    addCard(new SocialItemFromFeed(commentary), 0, R.string.social_card_comments);
                }
            }
        }
    }

    // "@name " mentions of the author and the linked users, leaving out the user's own twitter name
    String getReplyMentions() {
        // The user's own screen name goes into the set first, so add returns false for it and it
        // is skipped; repeated names are skipped in the same way. The author comes first, then the
        // links in order: with own name "me", author "a" and links "a", "b", "me", the result is
        // "@a @b ".
        Set<String> names = new HashSet<String>();
        Account twitterAccount = MainApp.instance.getUser().getAccount("twitter");
        if (twitterAccount != null) {
            names.add(twitterAccount.screenName);
        }
        StringBuilder builder = new StringBuilder();
        if (primaryItem.authorUsername != null) {
            String name = primaryItem.authorUsername.toString();
            if (names.add(name)) {
                builder.append(StringFormat.format("@%s ", name));
            }
        }
        if (primaryItem.links != null) {
            for (ItemLink link : primaryItem.links) {
                if (link.username != null) {
                    String name = link.username.toString();
                    if (names.add(name)) {
                        builder.append(StringFormat.format("@%s ", name));
                    }
                }
            }
        }
        return builder.toString();
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // The icon is rebuilt from secondaryItem and author each time the menu is prepared;
        // returning true keeps the menu shown.
        setMenuIcon(menu, secondaryItem, author);
        return true;
    }

    @Override
    public void onClick(View v) {
        // launch dialog
        if (flipboardManager.isSessionActive() || !(v instanceof DownloadImageView) ||
                !(v.getTag() instanceof SocialItemBase)) {
            return;
        }

        // Execution reaches here only when no session is active and v is a DownloadImageView
        // tagged with a SocialItemBase.
        SocialItemBase sifBase = (SocialItemBase) v.getTag();
        // The service info for the item's sourceId must be non-null, because its icon and
        // hasUsernames are read below.
        ServiceInfo account = flipboardManager.getServiceInfo(sifBase.sourceId);

        // The popup is anchored at v. Its colors and size are set and its content is filled before
        // show is called at the end.
        final AdCallback popupController = new AdCallback(v,
                R.layout.social_card_popup);
        popupController.setColors(getResources().getColor(R.color.popup_background),
                getResources().getColor(R.color.popup_border));
        popupController.setSize(getResources().getDimensionPixelSize(R.dimen.popup_width),
                getResources().getDimensionPixelSize(
                        R.dimen.popup_height));
        View popupView = popupController.getContentView();

        // Each popup field is filled only when its value is present; otherwise the layout's
        // default stays.
        if (sifBase.authorName != null) {
            DownloadImageView dialogUserImage = (DownloadImageView) popupView.findViewById(
                    R.id.popup_user_image);
            dialogUserImage.setImage(sifBase.authorName.toString());
        }
        if (account.icon != null) {
            DownloadImageView dialogSourceImage = (DownloadImageView) popupView.findViewById(
                    R.id.popup_service_icon);
            dialogSourceImage.setImage(account.icon.toString());
        }
        if (sifBase.sourceName != null) {
            ThemedTextView dialogSourceText = (ThemedTextView) popupView.findViewById(
                    R.id.popup_user_name);
            dialogSourceText.setText(sifBase.sourceName.toString());
        }
        View openPerson = popupView.findViewById(R.id.popup_open_person);
        View personRow = popupView.findViewById(R.id.popup_website_row);
        // v's context must be a FeedActivity. The open-person row gets its indicator and click
        // only when the author differs from the section being shown.
        FeedActivity context = (FeedActivity) v.getContext();
        if (sifBase.author != null && context.isDifferentSection(sifBase.author)) {
            popupView.findViewById(R.id.popup_open_person_indicator)
                    .setVisibility(View.VISIBLE);
            openPerson.setOnClickListener(new DismissAndOpenListener(this,
                    openPerson,
                    popupController,
                    context,
                    sifBase));
        }

        if (sifBase.sourceUrl != null && account.hasUsernames) {
            String sourceUrl = sifBase.sourceUrl.toString();
            // One leading "@" is dropped, so "@abc" becomes "abc" before it goes into the
            // service's username format.
            if (sourceUrl.startsWith("@")) {
                sourceUrl = sourceUrl.substring(1);
            }
            String followLabelUseName = StringFormat.format(account.getUsernameFormat(), sourceUrl);
            ThemedTextView dialogServiceItem = (ThemedTextView) popupView.findViewById(
                    R.id.popup_username);
            dialogServiceItem.setText(followLabelUseName);
        }

        // With a source label, the website name is shown and the no-website view is hidden;
        // without one, the whole website row is hidden.
        if (sifBase.sourceLabel != null) {
            ThemedTextView websiteNameView = (ThemedTextView) popupView.findViewById(
                    R.id.popup_website_name);
            websiteNameView.setText(sifBase.sourceLabel.toString());
            popupView.findViewById(R.id.popup_no_website).setVisibility(View.GONE);
        } else {
            popupView.findViewById(R.id.popup_website_row).setVisibility(View.GONE);
        }

        // The action button appears only for authors with a userId. The popup's bar loses its up
        // button, bottom bar and overflow button, so only this one action is shown.
        if (sifBase.author != null && sifBase.author.userId != null) {
            FLActionBar actionBar = (FLActionBar) popupView.findViewById(R.id.action_bar);
            final ActionMenu menu = new ActionMenu(this);
            actionBar.setUpButtonVisible(false, false);
            actionBar.setBottomBarVisible(false, false);
            actionBar.removeOverflowButton();
            menu.addItemWithTitleRes(Menu.NONE, Menu.NONE, Menu.NONE, R.string.social_card_popup_action)
                    .setIconRes(R.drawable.social_card_popup_action)
                    .setClickListener(new MenuItemClickListener(this,
                            context,
                            sifBase,
                            popupController))
                    .setShowTitle(true).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
            actionBar.setMenu(menu);
        }

        popupController.show();
    }
}
