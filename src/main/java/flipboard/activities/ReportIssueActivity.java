/*
 * Collects an issue report from a form and sends it with an optional screenshot and feed or item
 * context taken from the launching intent's extras. onCreate fills each form row from a shared row
 * layout, builds the three dialogs and loads the e-mail history from preferences. sendIssue reads
 * every field, hands the report to flipboardManager.reportIssue with a SendResultCallback and
 * writes the e-mail history back. Pressing back does not leave directly but shows the discard
 * dialog, and its DiscardListener decides. The history is one preference string in which each
 * address is followed by the separator "e-maildelimiter".
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.contentdrawer.Account;
import flipboard.gui.ActionDialog;
import flipboard.gui.AlertBuilder;
import flipboard.gui.Toaster;
import flipboard.util.Logger2;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class ReportIssueActivity extends FlipboardActivity {

    /**
     * Extras key for the screenshot File. It is read with Bundle.get and cast, so any other type
     * stored under this key throws ClassCastException.
     */
    public static String screenshotFileKey = "screenshot_file";

    static final Logger2 logger = Logger2.create("report issue");

    /**
     * Kept as a builder, not as a dialog. Its title says the issue was reported, and its OK button
     * runs ExitConfirmListener.
     */
    AlertDialog.Builder confirmBuilder;

    private AlertDialog discardDialog;

    private Spinner platformSpinner;
    private Spinner typeSpinner;
    AutoCompleteTextView emailEdit;
    /**
     * Backs the e-mail dropdown adapter. sendIssue reorders this same instance, most recently used
     * first, and saves it to preferences.
     */
    private List previousEmails;
    private EditText stepsEdit;
    private EditText contactEdit;
    private Spinner reproducibilitySpinner;
    /**
     * Shown while the report is being sent. onCreate makes it non-cancelable so it cannot be
     * dismissed mid-send.
     */
    ActionDialog progressDialog;

    private String amlUrl;
    private String flipmagPartnerId;

    private String feedId;
    private String feedData;
    private String itemData;
    private File screenshotFile;

    /**
     * Next id for a form field, and each field takes one and increments it. Every row comes from
     * the same layout, so its inner views share R.id.value or R.id.spinner, and Android saves and
     * restores view state by id.
     */
    private int nextViewId = 234239;
    AlertDialog confirmDialog;

    @Override
    protected final void lockOrientation() {
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The base onCreate may already have finished the activity, and then building the form is
        // skipped.
        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.report_issue);

        boolean isAml = false;
        Bundle b = getIntent().getExtras();
        if (b != null) {
            // All extras are optional. With no Bundle, the screenshot and context fields stay null
            // and the platform spinner keeps its first option.
            this.screenshotFile = (File) b.get(screenshotFileKey);
            isAml = "AML".equals(b.getString("project_type"));
            this.flipmagPartnerId = b.getString("flipmag_partner_id");
            this.amlUrl = b.getString("aml_url");
            this.feedId = b.getString("feed_id");
            this.feedData = b.getString("feed_data");
            this.itemData = b.getString("item_data");
        }

        View row;
        TextView title;

        // Email
        row = findViewById(R.id.email_row);
        TextView emailLabel = (TextView) row.findViewById(R.id.title);
        this.emailEdit = (AutoCompleteTextView) row.findViewById(R.id.value);
        emailEdit.setHint(R.string.your_email);
        this.previousEmails = new ArrayList();
        // split drops trailing empty strings, so a stored value of A, separator, B, separator
        // yields [A, B].
        previousEmails.addAll(Arrays.asList(this.prefs.getString("reporting_issue_previously_used_email_addresses", "").split("e-maildelimiter")));

        final Account currentUserAccount = flipboardManager.getUser().getAccount("flipboard");
        // The signed-in account's address is also offered, added after the stored ones unless it
        // is already in the list.
        if (currentUserAccount != null && !previousEmails.contains(currentUserAccount.email)) {
            previousEmails.add(currentUserAccount.email);
        }
        ArrayAdapter emailAdapter = new ArrayAdapter(this,
                R.layout.simple_dropdown_row, previousEmails);
        emailEdit.setAdapter(emailAdapter);
        emailEdit.setThreshold(0);
        emailEdit.setId(this.nextViewId++);
        // Clicking the field opens the list of known addresses through ShowDropdownListener.
        emailEdit.setOnClickListener(new ShowDropdownListener(this));
        emailLabel.setText(R.string.email_label);

        // Steps
        row = findViewById(R.id.steps_row);
        title = (TextView) row.findViewById(R.id.title);
        this.stepsEdit = (EditText) row.findViewById(R.id.value);
        stepsEdit.setId(this.nextViewId++);
        title.setText(R.string.steps);

        // Contact
        row = findViewById(R.id.contact_row);
        title = (TextView) row.findViewById(R.id.title);
        this.contactEdit = (EditText) row.findViewById(R.id.value);
        contactEdit.setId(this.nextViewId++);
        title.setText(R.string.contact);

        // Platform
        row = findViewById(R.id.platform_row);
        title = (TextView) row.findViewById(R.id.title);
        title.setText(R.string.platform);
        this.platformSpinner = (Spinner) row.findViewById(R.id.spinner);
        platformSpinner.setId(this.nextViewId++);
        // Each option pairs the label the user sees with the code that getValue returns and
        // sendIssue sends.
        ArrayAdapter<SpinnerOption> platformSpinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                new SpinnerOption[] {
                        new SpinnerOption(this, "Android", "AND"),
                        new SpinnerOption(this, "Article Markup (AML)", "AML"),
                        new SpinnerOption(this, "Flipmag engine", "FLM")
                });
        platformSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        platformSpinner.setAdapter(platformSpinnerAdapter);
        // Position 1 is the option with code "AML", which matches the project_type extra checked
        // above.
        if (isAml) {
            platformSpinner.setSelection(1);
        }

        // Type
        row = findViewById(R.id.type_row);
        title = (TextView) row.findViewById(R.id.title);
        title.setText(R.string.type);
        this.typeSpinner = (Spinner) row.findViewById(R.id.spinner);
        typeSpinner.setId(this.nextViewId++);

        ArrayAdapter<SpinnerOption> typeSpinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                new SpinnerOption[] {
                        new SpinnerOption(this, "Bug", "1"),
                        new SpinnerOption(this, "Improvement", "4")
                });
        typeSpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        typeSpinner.setAdapter(typeSpinnerAdapter);

        // Reproducibility
        row = findViewById(R.id.reproducibility_row);
        title = (TextView) row.findViewById(R.id.title);
        title.setText(R.string.reproducibility);
        this.reproducibilitySpinner = (Spinner) row.findViewById(R.id.spinner);
        reproducibilitySpinner.setId(this.nextViewId++);
        // The user sees the labels, and the numeric codes are sent exactly as written.
        ArrayAdapter<SpinnerOption> reproducibilitySpinnerAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item,
                new SpinnerOption[]{
                        new SpinnerOption(this, "Don't know", "10920"),
                        new SpinnerOption(this, "Easy to reproduce", "10921"),
                        new SpinnerOption(this, "Sometimes able to reproduce", "10922"),
                        new SpinnerOption(this, "Difficult to reproduce", "10923")
                });
        reproducibilitySpinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        reproducibilitySpinner.setAdapter(reproducibilitySpinnerAdapter);

        // With no screenshot, the image view keeps whatever the layout gives it.
        if (screenshotFile != null) {
            ImageView screenshotView = (ImageView) findViewById(R.id.screenshot);
            screenshotView.setImageURI(Uri.fromFile(screenshotFile));
        }

        this.progressDialog = new ReportProgressDialog(this, this, R.string.sending_issue);
        progressDialog.setCancelable(false);

        AlertDialog.Builder dialogBuilder = new AlertBuilder(ReportIssueActivity.this);
        dialogBuilder.setTitle(R.string.confirm_report_sending);
        dialogBuilder.setCancelable(false);
        // Send runs SendConfirmListener. Cancel has no listener and only closes the dialog.
        dialogBuilder.setPositiveButton(R.string.send, new SendConfirmListener(this));
        dialogBuilder.setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null);
        this.confirmDialog = dialogBuilder.create();

        dialogBuilder = new AlertBuilder(ReportIssueActivity.this);
        dialogBuilder.setTitle(R.string.discard_report_confirmation);
        dialogBuilder.setMessage(R.string.discard_report_confirmation_message);
        dialogBuilder.setCancelable(false);
        // Discard runs DiscardListener. Keep editing only closes the dialog and leaves the form as
        // it is.
        dialogBuilder.setPositiveButton(R.string.discard, new DiscardListener(this));
        dialogBuilder.setNegativeButton(R.string.keep_editing, (DialogInterface.OnClickListener) null);
        this.discardDialog = dialogBuilder.create();

        this.confirmBuilder = new AlertBuilder(ReportIssueActivity.this);
        confirmBuilder.setTitle(R.string.issue_reported_very);
        confirmBuilder.setCancelable(false);
        confirmBuilder.setPositiveButton(R.string.ok, new ExitConfirmListener(this));
    }

    /**
     * Receives the pressed button but does not use it. It reads the spinner codes and text fields,
     * starts sending the report and updates the e-mail history; the outcome comes back later
     * through SendResultCallback.
     */
    public void sendIssue(View sendButton) {
        String issueType = ((SpinnerOption) this.typeSpinner.getSelectedItem()).getValue();
        String email = String.valueOf(this.emailEdit.getText());

        // An empty address stops here with a toast, before the progress dialog appears or anything
        // is sent.
        if (email == null || email.length() == 0) {
            Toaster.show(this, this.getString(R.string.email_required));
            return;
        }
        displayDialog(progressDialog);
        String steps = String.valueOf(this.stepsEdit.getText());

        String contact = String.valueOf(this.contactEdit.getText());
        String platform = ((SpinnerOption) this.platformSpinner.getSelectedItem()).getValue();
        String reproducibility = ((SpinnerOption) reproducibilitySpinner.getSelectedItem()).getValue();

        // The partner id, AML URL and feed or item data come from the extras, and any of them may
        // be null.
        flipboardManager.reportIssue(this, platform, steps, issueType, email, contact, reproducibility, this.flipmagPartnerId, this.amlUrl, this.feedId, this.feedData, this.itemData, this.screenshotFile, new SendResultCallback(this, email));

        // Moves the used address to the front after removing any earlier copy. History [B, A] with
        // A sent becomes [A, B], and a new address C turns [B, A] into [C, B, A].
        if (email.length() != 0) {
            previousEmails.remove(email);
            previousEmails.add(0, email);
        }
        // Rebuilds the stored string with the separator after every entry, the format that
        // onCreate splits.
        StringBuilder newPrev = new StringBuilder();
        for (Iterator iterator = this.previousEmails.iterator(); iterator.hasNext(); ) {
            String s =  (String) iterator.next();
            newPrev.append(s);
            newPrev.append("e-maildelimiter");
        }
        // commit writes synchronously on the calling thread before sendIssue returns.
        this.prefs.edit().putString("reporting_issue_previously_used_email_addresses", newPrev.toString()).commit();
    }

    @Override
    public void onBackPressed() {
        // Back never finishes the screen directly; the discard dialog asks first.
        displayDialog(this.discardDialog);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Opens the address list once the window is attached, but only when the field is still
        // empty.
        if (this.emailEdit.length() == 0) {
            emailEdit.showDropDown();
        }
    }
}
