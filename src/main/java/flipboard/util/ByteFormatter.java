/*
 * Static text formatters for display: byte sizes, capitalised names, absolute and relative times,
 * upper-cased headers and truncation.
 */
package flipboard.util;

import android.content.Context;
import android.text.format.DateUtils;

import java.util.Locale;

/**
 * Formatting of sizes, dates and short texts for display.
 */
public final class ByteFormatter {
    private ByteFormatter() {
    }

    /**
     * A byte count as "512B", "1.5KB", "2.0MB" or "1.2GB".
     */
    public static String format(long bytes) {
        // Anything below 1024, including negative counts, prints as whole bytes.
        if (bytes < 1024) {
            return bytes + "B";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = bytes / 1024.0;
        int unit = 0;
        // Divides by 1024 until the value is below 1024 or the unit reaches TB. Example: 1536
        // gives 1.5KB; 1048576 gives 1024.0 after the first step, then 1.0MB.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Locale.US keeps the decimal separator a dot in every locale.
        return String.format(Locale.US, "%.1f%s", value, units[unit]);
    }

    /**
     * A name shown as a title: its first letter upper case.
     */
    public static String format(String name) {
        if (name == null || name.length() == 0) {
            return name;
        }
        // Only the first character changes, using the default locale's upper-casing; the rest is
        // kept, so "rSS" becomes "RSS".
        return name.substring(0, 1).toUpperCase() + name.substring(1);
    }

    /**
     * A date and time in milliseconds, written out in the user's locale.
     */
    public static CharSequence format(Context context, long millis) {
        return DateUtils.formatDateTime(context, millis, DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_TIME);
    }

    /**
     * A time in milliseconds relative to now, e.g. "5 minutes ago".
     */
    public static CharSequence formatDate(Context context, long millis) {
        return DateUtils.getRelativeTimeSpanString(millis, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS);
    }

    public static String formatHeader(String header) {
        return header.toUpperCase();
    }

    /**
     * The text cut to at most max characters, ending in an ellipsis when cut.
     */
    public static String truncate(String text, int max) {
        if (text.length() <= max) {
            return text;
        }
        // Keeps max-1 characters plus the ellipsis, so the result is exactly max long; when the
        // text is longer than max, max must be at least 1. Example: ("abcdef", 4) gives "abc…".
        return text.substring(0, max - 1) + "\u2026";
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
