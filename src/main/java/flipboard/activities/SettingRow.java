/*
 * Holds one row of the settings list, which is either a preference or a link to another screen.
 * The type of defaultValue decides how the pref is read and written: Boolean as a switch, Integer
 * as a number, and anything else, including null, as text. setValue writes the pref and then tells
 * the settings class that owns it, if there is one. toString gives the row's text in the list.
 */
package flipboard.activities;

import android.content.Intent;
import android.content.SharedPreferences;

import flipboard.settings.Settings;

/**
 * A row of the settings screen: a pref of the type of its default, or another screen to open.
 */
final class SettingRow {
    final String label;
    final SharedPreferences prefs;
    final String key;
    /**
     * Also decides the row's kind: setValue and SettingsActivity both test its type.
     */
    final Object defaultValue;
    final Class settingsClass;
    /**
     * Non-null only for rows that open another screen; such rows have no prefs, key or default.
     */
    final Intent intent;

    /**
     * settingsClass is the settings/ class that keeps its values in prefs, or null for the app's
     * own prefs.
     */
    SettingRow(String label, SharedPreferences prefs, String key, Object defaultValue, Class settingsClass) {
        this.label = label;
        this.prefs = prefs;
        this.key = key;
        this.defaultValue = defaultValue;
        this.settingsClass = settingsClass;
        this.intent = null;
    }

    SettingRow(String label, Intent intent) {
        this.label = label;
        this.prefs = null;
        this.key = null;
        this.defaultValue = null;
        this.settingsClass = null;
        this.intent = intent;
    }

    /**
     * For example font_size with default 100 reads getInt(key, 100); a null default falls through
     * to getString(key, null).
     */
    final Object getValue() {
        if (this.defaultValue instanceof Boolean) {
            return this.prefs.getBoolean(this.key, (Boolean) this.defaultValue);
        } else if (this.defaultValue instanceof Integer) {
            return this.prefs.getInt(this.key, (Integer) this.defaultValue);
        }
        return this.prefs.getString(this.key, (String) this.defaultValue);
    }

    /**
     * Text is stored as the row's type; empty text takes the pref out, back to its default.
     */
    final void setValue(Object value) {
        // Booleans are checked first; then empty text is removed before any Integer parsing, so ""
        // never reaches parseInt. For example "" on font_size removes the pref and getValue
        // returns 100 again, while "120" is stored as the int 120.
        SharedPreferences.Editor editor = this.prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(this.key, (Boolean) value);
        } else if (value.toString().length() == 0) {
            editor.remove(this.key);
        } else if (this.defaultValue instanceof Integer) {
            editor.putInt(this.key, Integer.parseInt(value.toString()));
        } else {
            editor.putString(this.key, value.toString());
        }
        // commit writes at once, so the settings class notified next already reads the new value.
        editor.commit();
        // Only rows with a settings class notify one; the app's own prefs are read where they are
        // used.
        if (this.settingsClass != null) {
            Settings.onChange(this.settingsClass, this.key);
        }
    }

    @Override
    public final String toString() {
        // Rows that open a screen show only their label; others show the label and, on a second
        // line, the value, or nothing when it is null.
        if (this.intent != null) {
            return this.label;
        }
        Object value = getValue();
        return this.label + "\n" + (value != null ? value : "");
    }
}
