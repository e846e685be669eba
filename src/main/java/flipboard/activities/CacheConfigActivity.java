/*
 * Builds a list screen with CacheConfigAdapter, which renders the current cacheLocation and
 * cacheSize. Clicks change those fields, write them to the preferences at once and redraw the
 * list.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.AlertBuilder;
import flipboard.io.DownloadManager;

/**
 * The cache settings: where downloads are kept (pref cache_location, read by DownloadManager), how
 * much room they may take (pref cache_size), and clearing them.
 */
public class CacheConfigActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * Both the dialog's choices and the exact strings stored in cache_size.
     */
    static final String[] SIZES = {"50 MB", "100 MB", "250 MB", "500 MB"};

    String cacheLocation;
    String cacheSize;
    private CacheConfigAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // If the activity is already finishing after the base setup, no list is built.
        if (isFinishing()) {
            return;
        }
        cacheLocation = prefs.getString("cache_location", "internal");
        // Without a stored value, the cache stays internal and may use SIZES[1], "100 MB".
        cacheSize = prefs.getString("cache_size", SIZES[1]);
        adapter = new CacheConfigAdapter(this);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position == 1) {
            // The click toggles the location. Any stored value other than "internal" becomes
            // "internal", and "internal" becomes "external".
            cacheLocation = cacheLocation.equals("internal") ? "external" : "internal";
            prefs.edit().putString("cache_location", cacheLocation).commit();
        } else if (position == 2) {
            AlertDialog.Builder builder = new AlertBuilder(this);
            builder.setTitle(R.string.cache_size_title);
            builder.setItems(SIZES, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cacheSize = SIZES[which];
                    prefs.edit().putString("cache_size", cacheSize).commit();
                    // The list is redrawn again here because the refresh at the end of onItemClick
                    // runs before the user picks a size.
                    adapter.notifyDataSetChanged();
                }
            });
            showAlert(builder);
        } else if (position == 3) {
            // Deletes what DownloadManager has stored. The settings stay unchanged.
            DownloadManager.instance.purge();
        }
        // Runs for every position, including those that change nothing.
        adapter.notifyDataSetChanged();
    }
}
