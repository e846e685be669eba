/*
 * Stateless static helpers for Android code: walking and logging view trees, checking intents,
 * keeping an install id in shared preferences, reading free space and picked image paths, and
 * choosing action icons. Apart from the preferences and the log, each method works only on its
 * arguments.
 */
package flipboard.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.StatFs;
import android.provider.MediaStore;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.UUID;
import java.util.regex.Pattern;

import flipboard.app.R;
import flipboard.model.ServiceInfo;

/**
 * Helpers over the Android views, intents and files.
 */
public final class AndroidUtil {
    /** Web links in plain text. */
    public static final Pattern linkPattern = Patterns.WEB_URL;

    private AndroidUtil() {
    }

    /**
     * Applies the callback to every view of the type below the group, depth first.
     */
    public static void forEachChildOfType(ViewGroup group, Class<?> type, Callback callback) {
        // Pre-order walk: a matching child goes to the callback before its own children are
        // searched, and a matching ViewGroup is both passed to the callback and descended into.
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (type.isInstance(child)) {
                callback.apply(child);
            }
            if (child instanceof ViewGroup) {
                forEachChildOfType((ViewGroup) child, type, callback);
            }
        }
    }

    public static boolean hasChild(ViewGroup group, View view) {
        return group.indexOfChild(view) >= 0;
    }

    /**
     * True when some activity on the device takes the intent.
     */
    public static boolean canHandleIntent(Context context, Intent intent) {
        // MATCH_DEFAULT_ONLY counts only activities whose filters include the default category.
        return !context.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).isEmpty();
    }

    public static boolean isIntentAvailable(Context context, Intent intent) {
        return canHandleIntent(context, intent);
    }

    /**
     * An id made on the first launch and kept for the life of the installation.
     */
    public static String getInstallId(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("install", Context.MODE_PRIVATE);
        // Missing on the first call, so a random UUID is made and stored; later calls return the
        // stored value.
        String id = prefs.getString("install_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            // commit writes synchronously, so the id is stored before it is returned.
            prefs.edit().putString("install_id", id).commit();
        }
        return id;
    }

    /**
     * Bytes free for the app on the file system that holds the file.
     */
    public static long getAvailableBytes(File file) {
        // StatFs reports the bytes on that path's file system that are free and available to apps.
        return new StatFs(file.getPath()).getAvailableBytes();
    }

    /**
     * The bytes of an intent extra; none is a failure to decode.
     */
    public static byte[] decode(byte[] data) throws IOException {
        // Null becomes an IOException; any other array is returned unchanged.
        if (data == null) {
            throw new IOException("no data");
        }
        return data;
    }

    /**
     * The file path of a picked image, or null when the provider gives none.
     */
    public static String getFilePath(Uri uri, Activity activity) {
        // file: URIs already carry the path; others are looked up in the content provider's DATA
        // column.
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = activity.getContentResolver().query(uri, new String[] {MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor == null) {
            return null;
        }
        try {
            // Null for an empty cursor; the cursor is closed in every case.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    /**
     * Shows the HTML text with its links clickable.
     */
    public static void setTextWithLinks(TextView view, String html) {
        view.setText(Html.fromHtml(html));
        // Without LinkMovementMethod the links would be shown but would not respond to taps.
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * The share action's icon, light on a dark bar or dark on a light one.
     */
    public static int getShareIcon(ServiceInfo service, boolean dark) {
        return dark ? R.drawable.action_icon_share_dark : R.drawable.action_icon_share_light;
    }

    public static int getSaveIcon(ServiceInfo service, boolean dark) {
        return dark ? R.drawable.action_icon_save_dark : R.drawable.action_icon_save_light;
    }

    /**
     * The save action's icon once the item's saved state is known.
     */
    public static int getSaveStateIcon(ServiceInfo service, boolean saved) {
        // Unlike getSaveIcon, this does not vary with the bar's shade: an unsaved item always gets
        // the light icon.
        return saved ? R.drawable.action_icon_saved : R.drawable.action_icon_save_light;
    }

    /**
     * Logs the view tree below the view, one view a line.
     */
    public static void dumpViews(View view) {
        dumpViews(view, "");
    }

    private static void dumpViews(View view, String indent) {
        Logger2.main.log("%s%s", indent, view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                // Each level deeper adds two spaces to the indent.
                dumpViews(group.getChildAt(i), indent + "  ");
            }
        }
    }
}
