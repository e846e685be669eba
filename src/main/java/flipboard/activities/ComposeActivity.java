/*
 * Builds the compose screen from the intent, then keeps linkUrl, currentAccount and serviceName
 * current as the user works. Picking an account goes through ChooseAccountActivity and comes back
 * in onActivityResult, which calls setAccount. A picture, whether shared in, taken or picked, is
 * uploaded in the background, and its callback classes change linkUrl and the preview. Pressing
 * post sends serviceName, the text, linkUrl and the ids of the chosen targets. The static helpers
 * at the end let the callback classes reach the screen's state.
 */
package flipboard.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.contentdrawer.Account;
import flipboard.contentdrawer.User;
import flipboard.data.Text;
import flipboard.gui.ActionDialog;
import flipboard.gui.AlertBuilder;
import flipboard.gui.Toaster;
import flipboard.model.ServiceInfo;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Writes a post, or shares an item with a comment. Started for an item (FeedActivity.openComposer),
 * the flipboard.extra.reference* extras give the item's id, link, title and service, and the post
 * goes out with /v1/social/shareWithComment; otherwise with /v1/social/compose. Another app's
 * ACTION_SEND brings the text and an image. The post goes to the chosen account's service and
 * share targets (ChooseAccountActivity); a picture taken or picked is uploaded and becomes the
 * post's link.
 */
public class ComposeActivity extends FlipboardActivity {
    static final Logger2 composeLog = Logger2.create("compose");
    /**
     * Request codes for startActivityForResult; onActivityResult tells the results apart by them,
     * so they must stay distinct.
     */
    static final int TAKE_PHOTO = 1;
    static final int CHOOSE_PHOTO = 2;
    static final int CHOOSE_ACCOUNT = 3;
    /** What the server makes of an uploaded picture: its JPEG quality and longest side in pixels. */
    static final int UPLOAD_QUALITY = 85;
    static final int UPLOAD_SCALE = 1024;

    /** The id of the item shared, or null for a post of its own. */
    String reference;
    /**
     * The shared item's link. It is also linkUrl's starting value.
     */
    String referenceLink;
    /** The service the post goes to. */
    String serviceName;
    /** The link that goes with the post: the item's, or a picture's. */
    String linkUrl;
    EditText composeText;
    TextView linkView;
    /**
     * onBackPressed asks before leaving only when this is true.
     */
    boolean textEdited;
    /**
     * True when another app started the screen with ACTION_SEND.
     */
    boolean startedExternally;
    /** The account the post goes out with. */
    Account currentAccount;
    ActionDialog pendingDialog;
    ActionDialog secondaryDialog;
    private TextView accountButton;
    private TextView charCount;
    /**
     * Visible while an account's share targets are being fetched.
     */
    private View targetsProgress;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base setup, no views are built.
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.compose);
        Intent intent = getIntent();
        startedExternally = Intent.ACTION_SEND.equals(intent.getAction());
        reference = intent.getStringExtra("flipboard.extra.reference");
        referenceLink = intent.getStringExtra("flipboard.extra.reference.link");
        serviceName = intent.getStringExtra("flipboard.extra.reference.service");
        composeText = (EditText) findViewById(R.id.compose_text);
        linkView = (TextView) findViewById(R.id.compose_link);
        charCount = (TextView) findViewById(R.id.compose_char_count);
        accountButton = (TextView) findViewById(R.id.compose_account);
        targetsProgress = findViewById(R.id.compose_targets_progress);
        accountButton.setOnClickListener(new ComposeButtonClickListener(this));
        // A reference means an existing item is being shared, so its title is shown above the
        // text.
        if (reference != null) {
            TextView referenceView = (TextView) findViewById(R.id.compose_reference);
            referenceView.setText(intent.getStringExtra("flipboard.extra.reference.title"));
            referenceView.setVisibility(View.VISIBLE);
        }
        composeText.addTextChangedListener(new ComposeTextWatcher(this));
        composeText.setText(intent.getStringExtra(Intent.EXTRA_TEXT));
        // setText runs the text watcher added just above, so the flag is cleared afterwards;
        // otherwise text from the intent would count as an edit and back would ask before leaving.
        textEdited = false;
        // Starts as the item's link, or null for a new post.
        linkUrl = referenceLink;
        updateLinkPreview();
        // Order matters here: defaultAccount reads serviceName from the intent, and setAccount
        // then replaces it with the account's service, or "flipboard" when there is none.
        setAccount(defaultAccount());
        // Only an ACTION_SEND from another app carries an image in EXTRA_STREAM.
        Uri image = intent.getParcelableExtra(Intent.EXTRA_STREAM);
        if (image != null) {
            uploadShared(image);
        }
        manager.postToUi(new ComposeRefreshTask(this));
        afterCreate();
    }

    /**
     * The account on the item's service, or else the first one the user can share with.
     */
    private Account defaultAccount() {
        User user = manager.getUser();
        // The account for the item's service comes first, if the user has one.
        Account account = serviceName != null ? user.getAccount(serviceName) : null;
        // Once an account is found the condition stays false, so the first sharing service the
        // user has an account for wins. For example, with services A (no account), B (account) and
        // C (account), B is picked. The result is null if nothing matches.
        for (ServiceInfo service : (List<ServiceInfo>) manager.getServiceConfigs()) {
            if (account == null && service.supportsSharing) {
                account = user.getAccount(service.id.toString());
            }
        }
        return account;
    }

    /**
     * The post goes out with this account, or to the own service without one. An account whose
     * service shares to targets and that has none chosen gets them from the server.
     */
    private void setAccount(Account account) {
        currentAccount = account;
        // Without an account the post goes to "flipboard".
        serviceName = account != null ? account.service : "flipboard";
        if (account != null) {
            ServiceInfo service = manager.getServiceInfo(Text.valueOf(account.service));
            // Targets are fetched only when none are known yet. Targets already on the account,
            // such as those ChooseAccountActivity returned, are kept without a request.
            // ShareTargetsCallback later fills them in and hides the progress indicator.
            if (account.getShareTargets() == null && sharesToTargets(this, service)) {
                targetsProgress.setVisibility(View.VISIBLE);
                manager.shareAsync(manager.getUser(), service, null, new ShareTargetsCallback(this, account, service));
            }
        }
        updateAccountButton();
    }

    /**
     * The account button names the service and the chosen targets.
     */
    private void updateAccountButton() {
        // A null account asks the user to choose one.
        if (currentAccount == null) {
            accountButton.setText(R.string.compose_choose_account);
            return;
        }
        String text = manager.getServiceInfo(Text.valueOf(currentAccount.service)).getName();
        Map targets = currentAccount.getShareTargets();
        if (targets != null && !targets.isEmpty()) {
            // The target map's values are the names shown, and its keys are what post() sends. For
            // example, service "X" with {1="Friends", 2="Work"} reads "X: Friends, Work".
            text += ": " + TextUtils.join(", ", targets.values());
        }
        accountButton.setText(text);
    }

    void updateCharCount() {
        // Shows only the number of characters; no limit is enforced here.
        charCount.setText(String.valueOf(composeText.length()));
    }

    /**
     * The link preview fades out and comes back showing linkUrl.
     */
    void updateLinkPreview() {
        Animation fadeOut = new AlphaAnimation(1.0f, 0.0f);
        fadeOut.setDuration(300);
        // The listener gets linkUrl as it is now, so a change made during the fade shows only
        // after the next call.
        fadeOut.setAnimationListener(new TextFadeInAnimationListener(this, linkUrl));
        linkView.startAnimation(fadeOut);
    }

    void openAccountChooser() {
        Intent intent = new Intent(this, ChooseAccountActivity.class);
        if (currentAccount != null) {
            // The current account and its targets are passed along so the chooser opens with them
            // selected. The answer comes back under the same extra keys.
            intent.putExtra("flipboard.extra.selectedAccount", currentAccount.getKey());
            ChooseAccountActivity.writeShareTargets(intent, currentAccount.getShareTargets());
        }
        startActivityForResult(intent, CHOOSE_ACCOUNT);
    }

    public void takePhoto(View view) {
        // Without an output file, the camera returns a small Bitmap in the "data" extra, which
        // TAKE_PHOTO reads.
        startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PHOTO);
    }

    public void choosePhoto(View view) {
        startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), CHOOSE_PHOTO);
    }

    /**
     * The post button: the text, the link and the chosen targets go to the account's service, with
     * a busy dialog until the server answers.
     */
    public void post(View view) {
        // The busy dialog is shown before the request starts, and ComposePostCallback receives it.
        ActionDialog dialog = new ComposeDialog(this, this, R.string.compose_sending);
        displayDialog(dialog);
        Map targets = currentAccount != null ? currentAccount.getShareTargets() : null;
        // Only the targets' ids (the map's keys) are sent, or null when none were chosen. A null
        // reference sends a new post rather than a share.
        manager.compose(manager.getUser(), serviceName, composeText.getText().toString(), linkUrl,
                targets != null ? new ArrayList(targets.keySet()) : null, reference, new ComposePostCallback(this, dialog));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed result changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == CHOOSE_ACCOUNT) {
            // The chooser's key must name one of the user's accounts. The targets it returned are
            // stored before setAccount, so no fetch follows unless they are null.
            Account account = (Account) manager.getUser().accounts.get(data.getStringExtra("flipboard.extra.selectedAccount"));
            account.setShareTargets(ChooseAccountActivity.readShareTargets(data));
            setAccount(account);
        } else if (requestCode == CHOOSE_PHOTO) {
            String path = AndroidUtil.getFilePath(data.getData(), this);
            // A content link that can't be turned into a file path can't be uploaded, so an error
            // is shown instead.
            if (path == null) {
                Toaster.showError(this, getString(R.string.image_load_failed));
            } else {
                attachImage(this, new File(path));
            }
        } else if (requestCode == TAKE_PHOTO) {
            try {
                // The camera's Bitmap is written as a JPEG at UPLOAD_QUALITY to a temporary file
                // in the app's cache directory, then uploaded like a picked file.
                File file = File.createTempFile("photo", ".jpg", getCacheDir());
                FileOutputStream out = new FileOutputStream(file);
                ((Bitmap) data.getExtras().get("data")).compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, out);
                out.close();
                attachImage(this, file);
            } catch (IOException e) {
                Toaster.showError(this, getString(R.string.image_load_failed));
            }
        }
    }

    /**
     * An image another app shares comes with a local URL, the post's link until its upload swaps
     * in the uploaded one (ComposeRequestCallback).
     */
    private void uploadShared(Uri image) {
        String path = AndroidUtil.getFilePath(image, this);
        if (path == null) {
            Toaster.showError(this, getString(R.string.image_load_failed));
            return;
        }
        // Until the upload finishes, the post's link is the shared image's local URI string.
        // uploadImage gets it as the link to replace.
        linkUrl = image.toString();
        updateLinkPreview();
        ComposeRequestCallback callback = new ComposeRequestCallback(this, 1);
        // The dialog is shown on the main thread and is tied to the same callback that receives
        // the upload's result.
        manager.runOnMainThread(new ShowComposeDialogRunnable(this, callback));
        File file = new File(path);
        manager.uploadImage(manager.getUser(), file, linkUrl, file.length(), UPLOAD_QUALITY, UPLOAD_SCALE, callback);
    }

    /**
     * Uploads a picture taken or picked, with a progress dialog that calls it off; the uploaded
     * picture becomes the post's link, and a failure offers to try again.
     */
    static void attachImage(ComposeActivity activity, File file) {
        ImageUploadCallback callback = new ImageUploadCallback(activity, file);
        activity.manager.runOnMainThread(new ShowProgressRunnable(activity, callback));
        // No link is given here, unlike uploadShared, because the preview changes only once the
        // upload succeeds.
        activity.manager.uploadImage(activity.manager.getUser(), file, null, file.length(), UPLOAD_QUALITY, UPLOAD_SCALE, callback);
    }

    /**
     * Leaving an edited draft asks first; it can also start over.
     */
    @Override
    public void onBackPressed() {
        // Without edits, back leaves right away. With edits there are three choices: discard,
        // start over (ComposeResetRunnable), or cancel to keep writing.
        if (textEdited) {
            showAlert(new AlertBuilder(this).setTitle(R.string.compose_discard_title)
                    .setPositiveButton(R.string.compose_discard, new ComposeDiscardListener(this))
                    .setNeutralButton(R.string.compose_start_over, new RunnableDialogClickListener(this, new ComposeResetRunnable(this)))
                    .setNegativeButton(R.string.cancel, null));
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Drops the draft: the screen closes without posting.
     */
    static void discardDraft(ComposeActivity activity) {
        activity.finish();
    }

    /**
     * Sets the account's share targets and shows them; null leaves it without.
     */
    static void setShareTargets(ComposeActivity activity, Account account, Map targets) {
        account.setShareTargets(targets);
        activity.updateAccountButton();
    }

    /**
     * A service that shares has targets to choose from.
     */
    static boolean sharesToTargets(ComposeActivity activity, ServiceInfo service) {
        return service.supportsSharing;
    }

    /**
     * The share targets have come, or failed to.
     */
    static void hideTargetsProgress(ComposeActivity activity) {
        activity.targetsProgress.setVisibility(View.GONE);
    }

    /**
     * No share targets came: the post can still go out without.
     */
    static void showTargetsFailed(ComposeActivity activity) {
        Toaster.showError(activity, activity.getString(R.string.compose_targets_failed));
    }

    /**
     * A share from another app ends back in that app.
     */
    static void exitToCaller(ComposeActivity activity) {
        activity.finish();
    }

    /**
     * The keyboard comes up on the text once the screen shows.
     */
    static void showKeyboard(ComposeActivity activity) {
        ((InputMethodManager) activity.getSystemService(INPUT_METHOD_SERVICE)).showSoftInput(activity.composeText, 0);
    }
}
