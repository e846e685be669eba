/*
 * Exercises item actions from SectionActivity, SocialCardActivity and the item menu against the
 * test server, signed in as the demo user 1001. The actions are like, reply, visit, block, mute,
 * read later and opening links. Before each test, signIn waits for the googlereader service, signs
 * in, refreshes a Google Reader section and stores the section and its first item in fields.
 * card() opens a social card on the current item, and choose clicks a dialog entry by title. The
 * helpers commentary, feed, read and flagged read state back from the server over HTTP or from its
 * store, so tests check what reached the server and not only the screen.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static flipboard.TestServer.field;
import static flipboard.TestServer.signInAsDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URL;
import java.util.Map;
import java.util.Scanner;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;
import flipboard.data.Text;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.gui.item.ItemView;
import flipboard.model.FeedItem;

/**
 * Acting on an item from its section and from its social card, against the replacement server.
 * The reader is the server's demo user, who has linked Google Reader.
 */
@RunWith(RobolectricTestRunner.class)
public class ItemActionsTest {
    @Rule
    public final TestServer server = new TestServer();
    /**
     * These fields are set in signIn. Some tests reassign section or item before calling card(),
     * which reads both.
     */
    User user;
    Section section;
    FeedItem item;

    @Before
    public void signIn() throws Exception {
        // Waits until the app knows the googlereader service before signing in and building its
        // section.
        await(() -> MainApp.instance.hasService("googlereader"));
        signInAsDemo();
        user = MainApp.instance.getUser();
        section = new Section("googlereader", "Google Reader", "googlereader", null);
        user.addPendingSection(section);
        section.refresh();
        await(section::hasItems);
        // The first item of the refreshed feed. The like, reply and commentary checks all address
        // it by id.
        item = (FeedItem) section.getItems().get(0);
    }

    @Test
    public void theCardsSaveButtonSavesThenUnsaves() throws Exception {
        SocialCardActivity card = card();
        // Clicks the view with id 1 on the card twice; the server's likeCount for the item must go
        // to 1 and then back to 0.
        card.findViewById(1).performClick();
        await(() -> likes() == 1);
        card.findViewById(1).performClick();
        await(() -> likes() == 0);
    }

    @Test
    public void savingWithoutTheAccountAsksToSignInFirst() throws Exception {
        SocialCardActivity card = card();
        // After updateAccounts(null, null) the same click must show the sign-in message in a
        // dialog instead of liking.
        user.updateAccounts(null, null);
        card.findViewById(1).performClick();
        assertEquals("To Like, sign in to Google Reader first.", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void aReplyIsPostedAndComesBackWithTheComments() throws Exception {
        SocialCardActivity card = card();
        EditText reply = (EditText) card.findViewById(R.id.social_card_reply_text);
        // The reply field gets focus before text is set and send is called.
        shadowOf(card).setCurrentFocus(reply);
        reply.setText("Well put.");
        card.send(reply);
        // The reply shows on the card at once, before the server's replyCount reaches 1.
        assertTrue(texts(card.findViewById(R.id.social_card_sections)).contains("Well put."));
        await(() -> commentary().getAsJsonArray("items").get(0).getAsJsonObject().get("replyCount").getAsInt() == 1);

        // A newly built card must load the reply back from the server.
        SocialCardActivity again = card();
        await(() -> texts(again.findViewById(R.id.social_card_sections)).contains("Well put."));
    }

    @Test
    public void visitingAnItemMarksItReadOnTheServer() throws Exception {
        FeedActivity activity = card();
        activity.showItemMenu(item);
        // the first entry visits the item
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // Waits until the activity's pending queue is empty and no sync is running, so the visit
        // has been sent before the section is refreshed.
        await(() -> activity.pendingItems.isEmpty() && !activity.syncing.get());
        section.refresh();
        // After the refresh, the first item must come back with synced set.
        await(() -> ((FeedItem) section.getItems().get(0)).synced);
    }

    @Test
    public void blockingAnAuthorFromTheSectionHidesTheirItemsAndFlagsTheItem() throws Exception {
        SectionActivity activity = Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("sid", section.getKey())).setup().get();
        // The feed view fills asynchronously; itemView searches it for the first ItemView.
        await(() -> itemView(activity.getFeedView()) != null);
        ItemView shown = itemView(activity.getFeedView());
        // The shown item is queued for sync before the long click. The test then waits for the
        // server's flagged map to hold its id.
        activity.queueForSync(shown.feedItem);
        shown.performLongClick();
        choose(activity.getString(R.string.item_menu_block_author_text));
        // The blocked author's item view is hidden at once.
        assertEquals(View.INVISIBLE, shown.getVisibility());
        await(() -> flagged().containsKey(shown.feedItem.id.toString()));
    }

    /**
     * The author's actions from the social card (as the popup's "Actions" offers them) mute the
     * author everywhere: back on the section, the author's item is hidden.
     */
    @Test
    public void mutingTheAuthorOnTheCardHidesTheirItemOnTheSection() throws Exception {
        ActivityController<SectionActivity> open = Robolectric.buildActivity(SectionActivity.class, new Intent().putExtra("sid", section.getKey())).setup();
        await(() -> itemView(open.get().getFeedView()) != null);
        ItemView shown = itemView(open.get().getFeedView());
        // The section is paused while the card is in front and resumed after muting. On resume,
        // the same item view must be invisible.
        open.pause();
        // The item shown on the section replaces the one from signIn, so card() opens on it.
        item = shown.feedItem;
        card().showItemActionsFor(item, null, null);
        // the last entry mutes the author everywhere
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        // The last entry is found from the adapter's count, not a fixed index.
        shadowOf(actions).clickOnItem(actions.getListView().getAdapter().getCount() - 1);
        open.resume();
        assertEquals(View.INVISIBLE, shown.getVisibility());
    }

    @Test
    public void readLaterSignsInFirstThenSendsThePendingItem() throws Exception {
        FeedActivity activity = card();
        activity.showItemMenu(item);
        // Without an Instapaper account, read later starts a sign-in for service instapaper
        // instead of saving.
        choose(activity.getString(R.string.item_menu_read_later_text));
        Intent signIn = shadowOf(activity).getNextStartedActivity();
        assertEquals("instapaper", signIn.getStringExtra("service"));

        ServiceLoginActivity login = Robolectric.buildActivity(ServiceLoginActivity.class, signIn).setup().get();
        ((EditText) login.findViewById(R.id.username)).setText("demo");
        ((EditText) login.findViewById(R.id.password)).setText("secret");
        // Signs in on a ServiceLoginActivity built from that same intent, then hands its result
        // code back to the feed activity. That activity must then send the pending item.
        login.findViewById(R.id.sign_in).performClick();
        TestServer.awaitFinishing(login);
        shadowOf(activity).receiveResult(signIn, shadowOf(login).getResultCode(), null);
        // The item's quoted id must appear in the instapaper feed, and the saved toast must
        // follow.
        await(() -> feed("instapaper").contains("\"" + item.id + "\""));
        await(() -> "Saved to Instapaper.".equals(ShadowToast.getTextOfLatestToast()));
    }

    /**
     * "Mute in" from the author's popup in cover stories, with no user state from the server.
     */
    @Test
    public void theAuthorsPopupMutesThemInCoverStories() throws Exception {
        section = user.getCoverStories();
        section.refresh();
        await(section::hasItems);
        // Takes the first cover story with non-null links; get throws if there is none.
        item = (FeedItem) section.getItems().stream().filter(it -> ((FeedItem) it).links != null).findFirst().get();
        SocialCardActivity card = card();
        card.findViewById(R.id.social_card_avatar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((FLActionBar) popup.getContentView().findViewById(R.id.action_bar)).getMenu().getItemAt(0).ensureActionButton().performClick();
        // Checked before choosing, so the mute below runs while the user has no state from the
        // server.
        assertFalse(user.hasUserState());
        // The entry's title is the cover-story action string formatted with the cover_stories
        // name.
        choose(card.getString(R.string.ad_coverstory_action_title, card.getString(R.string.cover_stories)));
        // The mute must hold for this item under the cover stories key.
        assertTrue(user.isItemMuted(item, Text.valueOf(section.getKey())));
    }

    @Test
    public void theAuthorsPopupOpensTheirProfile() throws Exception {
        SocialCardActivity card = card();
        card.findViewById(R.id.social_card_avatar).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(R.id.popup_open_person).performClick();
        // Opening the person dismisses the popup. The started SectionActivity must carry a section
        // whose remote id is googlereader/user/ followed by the author's username.
        assertFalse(popup.isShowing());
        Intent opened = shadowOf(card).getNextStartedActivity();
        assertEquals("flipboard.activities.SectionActivity", opened.getComponent().getClassName());
        assertEquals("googlereader/user/" + item.authorUsername, new Section(opened).getRemoteId());
    }

    /**
     * A Twitter status's address is its page, not its author's username.
     */
    @Test
    public void openOriginalOnAStatusOpensItsPage() throws Exception {
        // Links Twitter for the demo user by calling the server's login endpoint directly instead
        // of going through the UI.
        read("/v1/flipboard/loginService/1001?service=twitter&username=demo&password=secret");
        section = new Section("twitter", "Twitter", "twitter", null);
        user.addPendingSection(section);
        section.refresh();
        await(section::hasItems);
        // Index 1 is taken, so the Twitter feed must hold at least two items.
        item = (FeedItem) section.getItems().get(1);
        FeedActivity activity = card();
        activity.showItemMenu(item);
        choose(activity.getString(R.string.item_menu_open_original_text));
        // The started data string must be the server's static article page for the item's id.
        assertEquals(server.baseUrl() + "/v1/static/article/" + item.id, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void aMuteInTheSectionHidesTheAuthorOnTheServerOnlyThere() throws Exception {
        // a user with only cover stories has no state to send
        user.addSection(section, true);
        // The mute must drop the item from the googlereader feed the server sends, while the
        // author's own feed still includes it.
        user.muteItem(item, section);
        await(() -> !feed("googlereader").contains("\"" + item.id + "\""));
        assertTrue(feed("googlereader/user/" + item.authorUsername).contains("\"" + item.id + "\""));
    }

    SocialCardActivity card() {
        // The card receives only the section key, so the item to show is set as both the first and
        // last item of the section.
        section.setFirstItem(item);
        section.setLastItem(item);
        return Robolectric.buildActivity(SocialCardActivity.class, new Intent().putExtra("sid", section.getKey())).setup().get();
    }

    static void choose(String title) {
        // Compares each entry's toString with the title and clicks only the first match. If
        // nothing matches, it throws an AssertionError naming the title.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ListAdapter entries = dialog.getListView().getAdapter();
        for (int i = 0; i < entries.getCount(); i++) {
            if (entries.getItem(i).toString().equals(title)) {
                shadowOf(dialog).clickOnItem(i);
                return;
            }
        }
        throw new AssertionError("no entry " + title);
    }

    int likes() {
        // Reads likeCount from the first entry of the item's commentary on the server.
        return commentary().getAsJsonArray("items").get(0).getAsJsonObject().get("likeCount").getAsInt();
    }

    JsonObject commentary() {
        // 1001 is the demo user's id, the same one used by feed and flagged.
        return get("/v1/social/commentary/1001?oid=" + item.id);
    }

    JsonObject get(String path) {
        return JsonParser.parseString(read(path)).getAsJsonObject();
    }

    /**
     * A section's feed as the server sends it to the reader.
     */
    String feed(String remoteId) {
        // Returns raw JSON; tests check for an item with contains on its id wrapped in quotes.
        return read("/v1/users/updateFeed/1001?sections=" + remoteId);
    }

    String read(String path) {
        try (Scanner in = new Scanner(new URL(server.baseUrl() + path).openStream(), "UTF-8")) {
            // The \A delimiter makes Scanner return the whole body as one token. Any failure,
            // including an HTTP error or an empty body where next throws, becomes an
            // AssertionError.
            return in.useDelimiter("\\A").next();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /**
     * The items the server holds as flagged by the reader (oid to flag type).
     */
    Map flagged() throws Exception {
        // Takes user 1001 from the server's stored users map and reads its flagged field through
        // TestServer.field.
        return (Map) field(((Map) server.stored("users")).get("1001"), "flagged");
    }

    static ItemView itemView(View view) {
        if (view instanceof ItemView) {
            return (ItemView) view;
        }
        // Searches depth first with children in order. Returns the view itself if it is an
        // ItemView, and null if none lies under it.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ItemView found = itemView(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static String texts(View view) {
        StringBuilder all = new StringBuilder();
        if (view instanceof TextView) {
            // Appends each TextView's text plus a newline, the parent before its children in
            // order, so a contains check can match the text of any one view.
            all.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                all.append(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return all.toString();
    }
}
