package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import flipboard.app.R;
import flipboard.gui.ActionDialog;
import flipboard.util.Logger2;

/**
 * Writes a post. Started for an item (FeedActivity.openComposer), it refers to that item: the
 * item's title starts the text, and the item's link goes with the post to the item's service.
 */
public class ComposeActivity extends FlipboardActivity {
    static final Logger2 composeLog = Logger2.create("compose");

    String reference;
    String referenceLink;
    String serviceName;
    EditText composeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFinishing()) {
            return;
        }
        setContentView(R.layout.compose);
        Intent intent = getIntent();
        reference = intent.getStringExtra("flipboard.extra.reference");
        referenceLink = intent.getStringExtra("flipboard.extra.reference.link");
        serviceName = intent.getStringExtra("flipboard.extra.reference.service");
        composeText = (EditText) findViewById(R.id.compose_text);
        composeText.setText(intent.getStringExtra("flipboard.extra.reference.title"));
        ((TextView) findViewById(R.id.compose_link)).setText(referenceLink);
    }

    /**
     * The post button: sends the text and the link, with a busy dialog until the server answers.
     */
    public void post(View view) {
        ActionDialog dialog = new ActionDialog(this, R.string.compose_sending);
        displayDialog(dialog);
        flipboardManager.getBaseInstance().compose(flipboardManager.getUser(), serviceName != null ? serviceName : "flipboard",
                composeText.getText().toString(), referenceLink, null, null, new ComposePostCallback(this, dialog));
    }
}
