/*
 * Runs the sign-up form for a flipboard account, with username, email, password and full name
 * fields, each wired to listener objects that receive this activity and the field's container
 * view. updateSubmitState enables the submit button only when no request is in flight, the trimmed
 * username is non-empty, the password has at least MIN_PASSWORD_LENGTH characters and isEmailValid
 * accepts the email. Each container can show one of three indicators (error, progress or ok)
 * through showFieldIndicator, and hideFieldIndicators clears all three. A configure/signup
 * analytics event is created in onCreate and submitted on destroy.
 */
package flipboard.activities;

import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import flipboard.a.Analytics;
import flipboard.app.R;
import flipboard.contentdrawer.MainApp;
import flipboard.gui.FLTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.util.AndroidUtil;
import flipboard.util.Logger2;
import flipboard.util.StringFormat;

public class CreateAccountActivity extends ChooseAvatarActivity {

    /**
     * Checked against the untrimmed password text.
     */
    static int MIN_PASSWORD_LENGTH = 6;
    EditText usernameField;
    EditText emailField;
    EditText passwordField;
    EditText nameField;
    Button submitButton;
    /**
     * While true, updateSubmitState keeps the submit button disabled.
     */
    boolean requestInFlight;
    private Analytics usageEvent;

    Logger2 logger;

    public CreateAccountActivity() {
        logger = Logger2.getLogger("create account");
    }

    // Shows the given indicator inside a field container and hides the other indicators.
    static View showFieldIndicator(View container, int indicatorId)
    {
        // Each of the three indicators other than the requested one is hidden, and a view missing
        // from the container is skipped.
        if(indicatorId != R.id.field_error_icon)
        {
            View indicator = container.findViewById(R.id.field_error_icon);
            if(indicator != null)
                indicator.setVisibility(View.GONE);
        }
        if(indicatorId != R.id.field_progress)
        {
            View indicator = container.findViewById(R.id.field_progress);
            if(indicator != null)
                indicator.setVisibility(View.GONE);
        }
        if(indicatorId != R.id.field_ok_icon)
        {
            View indicator = container.findViewById(R.id.field_ok_icon);
            if(indicator != null)
                indicator.setVisibility(View.GONE);
        }
        View indicator = container.findViewById(indicatorId);
        if(indicator != null)
            indicator.setVisibility(View.VISIBLE);
        // Returns null when the container has no view with that id.
        return indicator;
    }

    /**
     * Hides all three indicators and shows none of them.
     */
    static void hideFieldIndicators(View container)
    {
        View errorIcon = container.findViewById(R.id.field_error_icon);
        if(errorIcon != null)
            errorIcon.setVisibility(View.GONE);
        View progress = container.findViewById(R.id.field_progress);
        if(progress != null)
            progress.setVisibility(View.GONE);
        View okIcon = container.findViewById(R.id.field_ok_icon);
        if(okIcon != null)
            okIcon.setVisibility(View.GONE);
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if(isFinishing())
            return;

        setContentView(R.layout.create_account);
        ((FLActionBar)findViewById(R.id.action_bar)).setUpButtonVisible(true, true);
        usageEvent = new Analytics("configure");
        usageEvent.put("serviceAction", "signup");
        usageEvent.put("service", "flipboard");
        submitButton = (Button)findViewById(R.id.create_account_button);
        FLTextView tos = (FLTextView)findViewById(R.id.terms_text);
        // A missing URL becomes an empty string so the terms text can still be formatted, with the
        // terms URL first and the privacy URL second.
        String terms = MainApp.instance.getServerConfig().termsOfServiceUrl != null ? MainApp.instance.getServerConfig().termsOfServiceUrl.toString() : "";
        String privacy = MainApp.instance.getServerConfig().privacyPolicyUrl != null ? MainApp.instance.getServerConfig().privacyPolicyUrl.toString() : "";
        AndroidUtil.setTextWithLinks(tos, StringFormat.format(getResources().getString(R.string.terms_and_privacy_format), new Object[] {
            terms, privacy
        }));
        View usernamefield = findViewById(R.id.username_container);
        usernameField = (EditText)usernamefield.findViewById(R.id.username_field);
        View emailfield = findViewById(R.id.email_container);

        emailField = (EditText)emailfield.findViewById(R.id.email_field);
        View passwordfield = findViewById(R.id.password_container);

        passwordField = (EditText)passwordfield.findViewById(R.id.password_field);
        View namefield = findViewById(R.id.fullname_container);

        nameField = (EditText)namefield.findViewById(R.id.fullname_field);
        usernameField.setHint(R.string.username_hint);
        usernameField.setOnFocusChangeListener(new UsernameFocusListener(this, usernamefield));
        usernameField.addTextChangedListener(new UsernameTextWatcher(this, usernamefield));
        emailField.setHint(R.string.email_hint);
        emailField.setOnFocusChangeListener(new EmailFocusListener(this, emailfield));
        emailField.addTextChangedListener(new EmailTextWatcher(this, emailfield));
        passwordField.setHint(R.string.password_hint);
        // Masks the typed password characters.
        passwordField.setTransformationMethod(new PasswordTransformationMethod());
        passwordField.setOnFocusChangeListener(new PasswordFocusListener(this, passwordfield));
        passwordField.addTextChangedListener(new PasswordTextWatcher(this, passwordfield));
        nameField.setHint(R.string.full_name_hint);
        nameField.addTextChangedListener(new FullNameTextWatcher(this, namefield));
        submitButton.setOnClickListener(new CreateAccountClickListener(this));
        // Sets the initial button state, which is disabled while the fields are empty.
        updateSubmitState();
    }

    final void updateSubmitState()
    {
        boolean enabled = false;
        // The username is trimmed, so whitespace alone leaves the button disabled. The password is
        // not trimmed.
        String username = usernameField.getText().toString().trim();
        if(!requestInFlight && username.length() > 0)
            enabled = true;
        if(enabled)
        {
            String password = passwordField.getText().toString();
            if(password.length() < MIN_PASSWORD_LENGTH)
                enabled = false;
        }
        if(enabled)
            enabled = isEmailValid();
        submitButton.setEnabled(enabled);
    }

    final boolean isEmailValid()
    {
        String email = emailField.getText().toString().trim();
        int at = email.indexOf('@');
        if(at > 0)
        {
            int dot = email.lastIndexOf('.');
            if(dot > at + 1 && dot < -2 + email.length())
                return true;
        }
        return false;
    }

    public void onDestroy()
    {
        super.onDestroy();
        // The event is submitted once, when the screen is destroyed, using the inherited
        // activeMillis.
        if(usageEvent != null)
        {
            usageEvent.duration = activeMillis;
            usageEvent.submit();
        }
    }
}
