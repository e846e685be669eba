/*
 * Builds the settings screen as a ListView of SettingRow objects. onCreate adds the app's own
 * prefs rows, the Google Reader rows that use the prefs from Settings.getPrefsFor, and two rows
 * that open other screens. An ArrayAdapter shows each row by its toString, which is label and
 * value. onItemClick opens a row's screen, flips a switch or shows an edit dialog; after a change
 * the adapter is told, so the shown value is redrawn.
 */
package flipboard.activities;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import flipboard.app.R;
import flipboard.gui.AlertBuilder;
import flipboard.settings.Googlereader;
import flipboard.settings.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * The settings the app reads, each kept where its reader looks: the server, font size and locale
 * (read at start), status updates, volume-key flips and the overflow button in the app's prefs;
 * the Google Reader settings in their own (see settings/Settings); then the screens of the
 * content guide language and of the cache.
 */
public class SettingsActivity extends FlipboardActivity implements AdapterView.OnItemClickListener {
    /**
     * The content server, unless the server_baseurl setting names another.
     */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:17080";

    /**
     * The order rows are added in is their list position, and onItemClick looks them up by that
     * position.
     */
    final List rows = new ArrayList();
    /**
     * Kept so that the click handlers can redraw rows after a value changes.
     */
    ArrayAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // When the base class's onCreate has already ended the screen, nothing is built.
        if (isFinishing()) {
            return;
        }
        // The Google Reader rows read and write these prefs, not the app's own prefs field.
        SharedPreferences reader = Settings.getPrefsFor(Googlereader.class);
        rows.add(new SettingRow(getString(R.string.settings_server_url), prefs, "server_baseurl", DEFAULT_BASE_URL, null));
        // The Integer default makes this a number row, edited with a number keyboard;
        // volume_flip_delay with 500 works the same way.
        rows.add(new SettingRow(getString(R.string.settings_font_size), prefs, "font_size", 100, null));
        // A null default makes this a text row, shown empty until a value is stored.
        rows.add(new SettingRow(getString(R.string.settings_locale_override), prefs, "locale_override", null, null));
        // Boolean defaults make switch rows, which flip on a tap without a dialog.
        rows.add(new SettingRow(getString(R.string.settings_show_status_updates), prefs, "show_status_updates", true, null));
        rows.add(new SettingRow(getString(R.string.settings_volume_button_flip), prefs, "volume_button_flip", false, null));
        rows.add(new SettingRow(getString(R.string.settings_volume_flip_delay), prefs, "volume_flip_delay", 500, null));
        rows.add(new SettingRow(getString(R.string.settings_always_show_overflow), prefs, "always_show_overflow", false, null));
        // The Googlereader defaults supply both the value and, by their type, the kind of row;
        // Googlereader.class is notified on change.
        rows.add(new SettingRow(getString(R.string.googlereader_show_only_unread), reader, "googlereader_show_only_unread", Googlereader.show_only_unread, Googlereader.class));
        rows.add(new SettingRow(getString(R.string.googlereader_indicate_unread), reader, "googlereader_indicate_unread", Googlereader.indicate_unread, Googlereader.class));
        rows.add(new SettingRow(getString(R.string.googlereader_mark_read_after_flip), reader, "googlereader_mark_read_after_flip", Googlereader.mark_read_after_flip, Googlereader.class));
        // Rows built with an Intent only open their screen.
        rows.add(new SettingRow(getString(R.string.content_guide_title), new Intent(this, SwitchContentGuideActivity.class)));
        rows.add(new SettingRow(getString(R.string.settings_cache), new Intent(this, CacheConfigActivity.class)));
        // simple_list_item_1 shows each row's toString, so a row displays its label and current
        // value.
        adapter = new ArrayAdapter(this, android.R.layout.simple_list_item_1, rows);
        ListView list = new ListView(this);
        list.setAdapter(adapter);
        list.setOnItemClickListener(this);
        setContentView(list);
    }

    /**
     * A switch flips; a text or number is typed in a dialog.
     */
    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        // The adapter wraps this same list, so position indexes rows directly.
        final SettingRow row = (SettingRow) rows.get(position);
        if (row.intent != null) {
            startActivity(row.intent);
        } else if (row.defaultValue instanceof Boolean) {
            // The current value is read, negated and stored, then the list is redrawn to show it.
            row.setValue(!((Boolean) row.getValue()));
            adapter.notifyDataSetChanged();
        } else {
            final EditText edit = new EditText(this);
            if (row.defaultValue instanceof Integer) {
                // Number rows limit the keyboard to digits, which is what setValue passes to
                // Integer.parseInt.
                edit.setInputType(InputType.TYPE_CLASS_NUMBER);
            }
            Object value = row.getValue();
            // The dialog starts with the current value; a null value starts empty.
            edit.setText(value != null ? value.toString() : "");
            AlertDialog.Builder builder = new AlertBuilder(this);
            builder.setTitle(row.label);
            builder.setView(edit);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Input is trimmed first, so text of only spaces becomes empty and removes the
                    // pref, putting the row back to its default.
                    row.setValue(edit.getText().toString().trim());
                    adapter.notifyDataSetChanged();
                }
            });
            // Cancel has no listener, so it only closes the dialog and nothing is stored.
            builder.setNegativeButton(R.string.cancel, null);
            showAlert(builder);
        }
    }
}
