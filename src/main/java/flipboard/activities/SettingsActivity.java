package flipboard.activities;

import android.app.Activity;

public class SettingsActivity extends Activity {
    /**
     * The content server, unless the server_baseurl setting names another.
     */
    public static final String DEFAULT_BASE_URL = "http://127.0.0.1:17080";
}
