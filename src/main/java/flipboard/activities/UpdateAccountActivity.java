/*
 * Shows the current name of the user's own-service account for editing and wires the action button
 * to UpdateAccountClickListener. more opens the server's terms of service page. A "configure"
 * event for the update, created in onCreate, is submitted once in onDestroy.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.data.Text;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.a.Analytics;
import flipboard.contentdrawer.Account;
import flipboard.util.Logger2;

public class UpdateAccountActivity extends ChooseAvatarActivity {
    Logger2 log = Logger2.getLogger("update account");
    TextView nameView;
    private Analytics configureEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        setContentView(R.layout.update_account);
        FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);

        actionBar.setUpButtonVisible(true, true);

        configureEvent = new Analytics("configure");
        configureEvent.set("serviceAction", "update");
        configureEvent.set("service", "flipboard");

        Account account = flipboardManager.getUser().getAccount("flipboard");
        nameView = (TextView) findViewById(R.id.update_account_name);
        // The account must exist; a null name is shown as an empty field.
        nameView.setText((account.name == null) ? "" : account.name);

        findViewById(R.id.update_account_action).setOnClickListener(
                new UpdateAccountClickListener(this));
    }

    public void more(View view) {
        Text termsUrlText = flipboardManager.getServerConfig().termsOfServiceUrl;
        // Nothing opens when the server config has no terms URL. DetailActivity receives the URL
        // and a wide viewport flag.
        if (termsUrlText != null) startActivity(new Intent(this, DetailActivity.class)
                .putExtra("detail_open_url", termsUrlText.toString())
                .putExtra("use_wide_viewport", true));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The event is null if the activity finished before it was created; otherwise it is
        // submitted with the superclass's activeMillis as its duration.
        if (configureEvent != null) {
            // activeMillis comes from the superclass.
            configureEvent.duration = activeMillis;
            configureEvent.submit();
        }
    }

}
