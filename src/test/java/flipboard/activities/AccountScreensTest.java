/*
 * Each test builds a screen with Robolectric and drives it through its views or handler methods.
 * It then waits with TestServer.await for the stub server's answer, which arrives on another
 * thread. Finally it checks the toast, whether the activity is finishing, or the signed-in user
 * held by MainApp. The static helpers at the end stand in for user actions Robolectric doesn't
 * perform: typing, leaving a field, and managed dialogs that need a Bundle.
 */
package flipboard.activities;

import static flipboard.TestServer.await;
import static flipboard.TestServer.awaitFinishing;
import static flipboard.TestServer.signInAsDemo;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import flipboard.TestServer;
import flipboard.app.R;
import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.MainApp;
import flipboard.contentdrawer.Section;
import flipboard.contentdrawer.User;

/**
 * Sign-in, sign-up, the account's update and service sign-ins, through their screens against the
 * replacement server.
 */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    /**
     * Each test gets a fresh server and app; the default constructor skips the first-run flow and
     * waits for the config.
     */
    @Rule
    public final TestServer server = new TestServer();

    @Test
    public void signInTakesTheAccountAndAWrongPasswordShowsWhy() {
        // setup() takes the activity through create, start and resume, so its views exist.
        final LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(activity, R.id.username, "demo");
        type(activity, R.id.password, "wrong-password");
        activity.signIn(null);
        // Any toast serves as the signal, because the login answer comes on another thread; its
        // text is checked next.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("Wrong username or password", ShadowToast.getTextOfLatestToast());

        // The same activity is reused, and only the password changes before the second try.
        type(activity, R.id.password, "demo123");
        activity.signIn(null);
        awaitFinishing(activity);
        User user = MainApp.instance.getUser();
        // The login brings back the demo user's uid and both accounts linked on the server.
        assertEquals("1001", user.uid);
        assertTrue(user.hasAccount("flipboard"));
        assertTrue(user.hasAccount("googlereader"));
    }

    @Test
    public void newAccountWithAnUploadedAvatarIsSignedIn() {
        final CreateAccountActivity activity = Robolectric.buildActivity(CreateAccountActivity.class).setup().get();
        // Dialog 20001 is the one choosePicture shows, as the next line reads it; both ids are
        // registered before anything is shown.
        managedDialogs(activity, 20001, 20002);
        activity.choosePicture(null);
        // The first item leads to the camera, as the started intent's action shows.
        shadowOf((AlertDialog) shadowOf(activity).getDialogById(20001)).clickOnItem(0);
        Intent capture = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The result carries a 300 by 200 bitmap in its "data" extra, the form a capture result
        // takes, and the upload starts from it.
        shadowOf(activity).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
        // avatarUrls[0] is set once the upload's answer has arrived.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return activity.avatarUrls[0] != null;
            }
        });

        type(activity, R.id.username_field, "demo");
        // The availability check runs when the field loses focus; a taken name shows the field's
        // error icon and a toast.
        leave(activity.usernameField);
        awaitShown(activity.findViewById(R.id.username_container).findViewById(R.id.field_error_icon));
        assertEquals("The username demo is taken", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.username_field, "ann");
        type(activity, R.id.email_field, "ann@example");
        type(activity, R.id.password_field, "secret");
        // An address without a domain ending keeps the button off, even with a 6-character
        // password.
        assertFalse(activity.submitButton.isEnabled());
        type(activity, R.id.email_field, "ann@example.com");
        type(activity, R.id.password_field, "short");
        // A 5-character password keeps the button off even with a valid address; the next line
        // shows that 6 characters are accepted.
        assertFalse(activity.submitButton.isEnabled());
        type(activity, R.id.password_field, "secret");
        assertTrue(activity.submitButton.isEnabled());

        activity.submitButton.performClick();
        awaitFinishing(activity);
        Account account = MainApp.instance.getUser().getAccount("flipboard");
        assertEquals("ann", account.name);
        // The new account keeps the avatar uploaded earlier, whose address lies under the server's
        // uploads path.
        assertEquals(activity.avatarUrls[0], account.image);
        assertTrue(account.image.startsWith(server.baseUrl() + "/v1/uploads/"));
    }

    @Test
    public void serviceSignInThroughTheWebPageConnectsIt() throws Exception {
        ServiceLoginActivity activity = Robolectric.buildActivity(ServiceLoginActivity.class,
                new Intent().putExtra("service", "twitter")).setup().get();
        WebView page = (WebView) activity.findViewById(R.id.webview);
        // Redirects are not followed, so the server's Location header, the address the sign-in
        // page would go to next, can be handed to the page's client.
        HttpURLConnection signIn = (HttpURLConnection) new URL(shadowOf(page).getLastLoadedUrl()).openConnection();
        signIn.setInstanceFollowRedirects(false);
        // True means the client took over the URL; by that point the account is connected and the
        // activity has finished.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, signIn.getHeaderField("Location")));

        assertTrue(MainApp.instance.getUser().hasAccount("twitter"));
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // Unless viewSectionAfterSuccess is false, as in the form test below, success opens the
        // section screen.
        assertEquals("flipboard.activities.SectionActivity", shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void accountUpdateSendsTheNameOrShowsWhyNot() {
        signInAsDemo();
        ContentDrawerActivity drawer = Robolectric.buildActivity(ContentDrawerActivity.class,
                new Intent().putExtra(ContentDrawerActivity.SHOULD_OPEN_EXTRA, true)).setup().get();
        // The avatar opens a dialog whose first item leads to the account update screen.
        ContentDrawerActivityTest.page(drawer).findViewById(R.id.avatarContainer).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // The update screen is built from the intent the drawer started, because Robolectric
        // doesn't launch it.
        final UpdateAccountActivity activity = Robolectric.buildActivity(UpdateAccountActivity.class, shadowOf(drawer).getNextStartedActivity()).setup().get();
        assertEquals("Demo Reader", activity.nameView.getText().toString());

        // A name made of a single space is refused with a toast, and the screen stays open.
        activity.nameView.setText(" ");
        activity.findViewById(R.id.update_account_action).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowToast.getTextOfLatestToast() != null;
            }
        });
        assertEquals("The name can't be empty", ShadowToast.getTextOfLatestToast());

        activity.nameView.setText("Dee Reader");
        activity.findViewById(R.id.update_account_action).performClick();
        awaitFinishing(activity);
        assertEquals("Dee Reader", MainApp.instance.getUser().getAccount("flipboard").name);
    }

    @Test
    public void serviceSignInThroughItsOwnFormConnectsIt() {
        // Refreshing the drawer state loads the service list; the test waits for this service's
        // entry before opening its sign-in form.
        MainApp.instance.getDrawerState().refresh();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return MainApp.instance.hasService("instapaper");
            }
        });
        final ServiceLoginActivity activity = Robolectric.buildActivity(ServiceLoginActivity.class,
                new Intent().putExtra("service", "instapaper").putExtra("viewSectionAfterSuccess", false)).setup().get();
        assertEquals("Instapaper", ((TextView) activity.findViewById(R.id.headline)).getText().toString());
        type(activity, R.id.username, "reader");
        type(activity, R.id.password, "secret");
        activity.findViewById(R.id.sign_in).performClick();
        awaitFinishing(activity);
        assertTrue(MainApp.instance.getUser().hasAccount("instapaper"));
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void signingOutOfAServiceWhoseSectionGoesUnlinksIt() {
        signInAsDemo();
        // The section is added first so the drawer lists it under Favorites, where the next steps
        // tap it.
        MainApp.instance.getUser().addSection(new Section("googlereader", "Google Reader", "googlereader", null), false);
        ContentDrawerActivity drawer = Robolectric.buildActivity(ContentDrawerActivity.class,
                new Intent().putExtra(ContentDrawerActivity.SHOULD_OPEN_EXTRA, true)).setup().get();
        ContentDrawerActivityTest.tap(drawer, "Favorites");
        ContentDrawerActivityTest.page(drawer).findViewById(R.id.edit_button).performClick();
        ContentDrawerActivityTest.tap(drawer, "Google Reader");
        // The negative button of the section's dialog is the sign-out choice; the unlink reaches
        // the server in the background, hence the wait.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        await(new Callable<Boolean>() {
            public Boolean call() {
                return !MainApp.instance.getUser().hasAccount("googlereader");
            }
        });
    }

    @Test
    public void signingOutLeavesANewUserWithoutAccounts() {
        signInAsDemo();
        ContentDrawerActivity drawer = Robolectric.buildActivity(ContentDrawerActivity.class,
                new Intent().putExtra(ContentDrawerActivity.SHOULD_OPEN_EXTRA, true)).setup().get();
        ContentDrawerActivityTest.page(drawer).findViewById(R.id.avatarContainer).performClick();
        // The second item of the avatar dialog signs out at once, with no wait: the user loses the
        // uid and the accounts, and the home screen is started.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertFalse(MainApp.instance.getUser().hasUid());
        assertFalse(MainApp.instance.getUser().hasAccount("flipboard"));
        assertEquals("flipboard.activities.TOCActivity", shadowOf(drawer).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFeedAskingForReloginOpensTheServiceSignIn() {
        // This refreshes a feed for a service the user never connected; the server's answer makes
        // the app start that service's sign-in.
        Section section = MainApp.instance.getUser().addSection(new Section("twitter", "Twitter", "twitter", null), false);
        section.refresh();
        // The sign-in is started from the application, not from an activity, so the application's
        // shadow is the one watched.
        final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(new Callable<Boolean>() {
            public Boolean call() {
                return app.peekNextStartedActivity() != null;
            }
        });
        Intent asked = app.getNextStartedActivity();
        assertEquals(ServiceLoginActivity.class.getName(), asked.getComponent().getClassName());
        assertEquals("twitter", asked.getStringExtra("service"));
    }

    /**
     * Android makes a managed dialog with onCreateDialog(id, args); Robolectric's showDialog asks
     * onCreateDialog(id) alone, so the activity's own dialogs are handed to it beforehand.
     */
    static void managedDialogs(Activity activity, int... ids) {
        // This is the shadow's private map from dialog id to dialog.
        Map<Integer, Dialog> dialogs = ReflectionHelpers.getField(shadowOf(activity), "dialogForId");
        for (int id : ids) {
            // onCreateDialog(int, Bundle) is protected, so it is called by reflection with an
            // empty bundle.
            dialogs.put(id, ReflectionHelpers.callInstanceMethod(activity, "onCreateDialog",
                    ClassParameter.from(int.class, id), ClassParameter.from(Bundle.class, Bundle.EMPTY)));
        }
    }

    static void leave(View field) {
        // Focus doesn't move in these tests, so the field's listener is called directly; a field
        // without a listener fails here.
        field.getOnFocusChangeListener().onFocusChange(field, false);
    }

    static void awaitShown(final View view) {
        await(new Callable<Boolean>() {
            public Boolean call() {
                return view.getVisibility() == View.VISIBLE;
            }
        });
    }

    /**
     * setText fires the field's text watchers, so checks such as the submit button's state run
     * right away.
     */
    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }
}
