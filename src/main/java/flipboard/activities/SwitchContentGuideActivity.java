/*
 * Shows the content guide list through ContentGuideAdapter, which also handles item clicks, and
 * records one "configure" analytics event for each span from resume to pause. onPause fills the
 * event from the adapter's selected item, sets its duration and submits it. It then applies the
 * selection unless the screen was opened as the featured switcher.
 */
package flipboard.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.FLLabelTextView;
import flipboard.gui.actionbar.FLActionBar;
import flipboard.a.Analytics;
import flipboard.util.Logger;

public class SwitchContentGuideActivity extends FlipboardActivity {
    public static final Logger usageLog = Logger.getLogger("usage");

    ContentGuideAdapter adapter;
    /**
     * onCreate overwrites this from the "featured_switcher" extra with a default of false, so a
     * missing extra means non-featured mode.
     */
    boolean featuredSwitcher = true;
    boolean contentChanged;
    private Analytics configureEvent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (isFinishing()) {
            return;
        }

        Intent intent = getIntent();

        featuredSwitcher = intent.getBooleanExtra("featured_switcher", false);
        adapter = new ContentGuideAdapter(this);

        setContentView(R.layout.switch_content_guide);

        FLActionBar actionBar = (FLActionBar) findViewById(R.id.action_bar);
        actionBar.setUpButtonVisible(true, true);

        ((FLLabelTextView) findViewById(R.id.content_guide_title)).setText(getText(R.string.content_guide_title));

        ListView lv = (ListView) findViewById(R.id.content_guide_list);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(adapter);

    }

    @Override
    protected void onResume() {
        super.onResume();
        // A new event is created on every resume; onPause measures its duration from the event's
        // startTime.
        configureEvent = new Analytics("configure");
        configureEvent.set("type", "contentGuide");
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (configureEvent != null) {
            // Without a selected item, the event is still submitted, just without the name, locale
            // and language fields.
            if (adapter != null && adapter.selectedItem != null) {
                configureEvent.set("name", adapter.selectedItem.getTitle());
                configureEvent.set("locale", adapter.selectedItem.info.locale);
                configureEvent.set("language", adapter.selectedItem.info.language);
                // wasModified is the inverse of the language's isDefault flag.
                configureEvent.set("wasModified", !adapter.selectedItem.info.isDefault);
            }
            configureEvent.duration = System.currentTimeMillis() - configureEvent.startTime;
            configureEvent.submit();
        }

        if (!featuredSwitcher) {
            // In non-featured mode the adapter's selection is applied on every pause.
            adapter.applySelection();
        }
    }

}
