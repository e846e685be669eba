/*
 * Loads saved preferences into a settings class's public static fields by reflection, using one
 * SharedPreferences file per class. init changes only boolean and enum fields whose key is stored,
 * so absent keys and other types keep their declared defaults. onChange forwards a change to
 * MainApp.
 */
package flipboard.settings;

import android.content.SharedPreferences;

import flipboard.contentdrawer.MainApp;
import flipboard.util.Logger2;

import java.lang.reflect.Field;

public class Settings {

	public static SharedPreferences getPrefsFor(Class cls) {
		// Mode 0 is Context.MODE_PRIVATE, and the file name is the fully qualified class name.
		return MainApp.instance.getContext().getSharedPreferences(cls.getName(), 0);
	}
	
	public static void init(Class cls) {
		SharedPreferences prefs = getPrefsFor(cls);
		Field[] fields;
		try {
			fields = cls.getFields();
			for (Field field : fields) {
				Class type = field.getType();
				// For example, Googlereader.indicate_unread becomes
				// "googlereader_indicate_unread".
				String name = cls.getSimpleName().toLowerCase() + "_" + field.getName();
				if (type == boolean.class) {
					if (prefs.contains(name)) {
						field.setBoolean(null, prefs.getBoolean(name, false));
					}
				} else if (type.isEnum()) {
					if (prefs.contains(name)) {
						Enum value = null;
						try {
							// Enums are stored as the constant's name string.
							value = Enum.valueOf(type, prefs.getString(name, null));
						} catch (IllegalArgumentException e) {
							// a name no longer among the constants keeps the default
							Logger2.errorReporter.report(e);
						}
						if (value != null) {
							field.set(null, value);
						}
					}
				}
			}
		} catch (Exception e) {
			// The fields must be static, since a null receiver on an instance field throws; any
			// failure stops the loop and leaves the remaining fields at their defaults.
			Logger2.errorReporter.report(e);
		}

	}
	
	public static void onChange(Class cls, String name) {
		MainApp.instance.notifySettingChanged(cls, name);
		
	}
}
