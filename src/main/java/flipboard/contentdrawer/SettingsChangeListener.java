/*
 * Repoints the shared FlapClient whenever the base URL preference changes, so later requests go to
 * the new server.
 */
package flipboard.contentdrawer;

import android.content.SharedPreferences;

import flipboard.activities.SettingsActivity;

/**
 * Points the client at the server that the server_baseurl setting names, once it changes.
 */
final class SettingsChangeListener implements SharedPreferences.OnSharedPreferenceChangeListener {
    final FlapClient client;

    SettingsChangeListener(FlapClient client) {
        this.client = client;
    }

    @Override
    public final void onSharedPreferenceChanged(SharedPreferences prefs, String key) {
        // Every other key is ignored; if the key has been removed, the default base URL is used
        // instead of null.
        if ("server_baseurl".equals(key)) {
            client.setBaseUrl(prefs.getString(key, SettingsActivity.DEFAULT_BASE_URL));
        }
    }
}
