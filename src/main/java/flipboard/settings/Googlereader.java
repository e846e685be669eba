/*
 * Holds three Google Reader preferences as public static booleans with defaults, and maps each
 * preference key to its string resource. The static block calls Settings.init, which overwrites
 * the defaults with any saved values.
 */
package flipboard.settings;

import flipboard.app.R;

import java.util.HashMap;
import java.util.Map;

public class Googlereader extends Settings {
	public static boolean show_only_unread = false;
	public static boolean indicate_unread = true;
	public static boolean mark_read_after_flip = false;
	
	public static final Map STRINGS = new HashMap();
	
	static {
		STRINGS.put("googlereader_indicate_unread", R.string.googlereader_indicate_unread);
		STRINGS.put("googlereader_mark_read_after_flip", R.string.googlereader_mark_read_after_flip);
		STRINGS.put("googlereader_show_only_unread", R.string.googlereader_show_only_unread);
		// Runs after the field initializers. The generated keys, "googlereader_" plus the field
		// name, match the STRINGS keys.
		init(Googlereader.class);
	}
}
