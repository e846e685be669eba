package flipboard.settings;

import flipboard.app.StringRes;

import java.util.HashMap;
import java.util.Map;

public class Googlereader extends Settings {
	public static boolean show_only_unread = false;
	public static boolean indicate_unread = true;
	public static boolean mark_read_after_flip = false;
	
	public static final Map STRINGS = new HashMap();
	
	static {
		STRINGS.put("googlereader_indicate_unread", StringRes.googlereader_indicate_unread);
		STRINGS.put("googlereader_mark_read_after_flip", StringRes.googlereader_mark_read_after_flip);
		STRINGS.put("googlereader_show_only_unread", StringRes.googlereader_show_only_unread);
		init(Googlereader.class);
	}
}
