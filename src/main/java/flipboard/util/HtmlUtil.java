/*
 * Static text escaping for HTML and URLs. escape covers five HTML-special characters, normalize
 * collapses white space before escaping, encode gives form-style query values, and stripHtml goes
 * the other way through Android's Html parser.
 */
package flipboard.util;

import android.text.Html;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Escaping of text for HTML pages and URLs.
 */
public final class HtmlUtil {
    private HtmlUtil() {
    }

    /**
     * The text of a value that is not a String, such as a Text, escaped.
     */
    public static String escape(Object text) {
        // String.valueOf writes null as the text "null", which is then escaped like any other
        // text.
        return escape(String.valueOf(text));
    }

    /**
     * The text with &amp;, &lt;, &gt;, and quotes written as entities.
     */
    public static String escape(String text) {
        StringBuilder out = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
            case '&': out.append("&amp;"); break;
            case '<': out.append("&lt;"); break;
            case '>': out.append("&gt;"); break;
            case '"': out.append("&quot;"); break;
            // A numeric entity for the single quote, so it cannot end a single-quoted attribute
            // value.
            case '\'': out.append("&#39;"); break;
            default: out.append(c);
            }
        }
        return out.toString();
    }

    /**
     * The text on one line, runs of white space made one space, and escaped for HTML.
     */
    public static String normalize(String text) {
        // Trims first, then collapses runs of white space. Example: "  a\n\tb  " becomes "a b".
        return escape(text.trim().replaceAll("\\s+", " "));
    }

    /**
     * The text as a URL query value (UTF-8).
     */
    public static String encode(String text) {
        try {
            // Form encoding: a space becomes "+", not %20, so "a b&c" gives "a+b%26c".
            return URLEncoder.encode(text, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // Every Java platform supports UTF-8, so this is not reached.
            throw new IllegalStateException(e);
        }
    }

    public static String urlEncode(String text) {
        return encode(text);
    }

    /**
     * The URL without surrounding white space, inner spaces written as %20.
     */
    public static String cleanUrl(String url) {
        // Only spaces are changed and other characters are left as they are; for example " a b.png
        // " gives "a%20b.png".
        return url.trim().replace(" ", "%20");
    }

    /**
     * The text of an HTML fragment, without tags and with entities decoded.
     */
    public static String stripHtml(String html) {
        return Html.fromHtml(html).toString();
    }
}
