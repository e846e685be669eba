/*
 * Formats a string by scanning it for one specifier at a time. Literal text between matches is
 * copied as is. Each specifier takes the next argument, or the one named by an explicit n$ index,
 * and is either handled here or passed to String.format with that single argument. A specifier
 * with no argument left is copied unchanged into the output.
 */
package flipboard.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * String.format with two escapes of its own: %E writes an exception (%-E with its stack trace),
 * %-T writes the current stack, skipping as many frames as the argument says.
 */
public final class StringFormat {
    /**
     * Group 1 is an explicit argument index, group 2 holds the flags, width and precision, and
     * group 3 is the conversion letter.
     */
    private static final Pattern SPEC = Pattern.compile("%(?:(\\d+)\\$)?([-#+ 0,(]*\\d*(?:\\.\\d+)?)([a-zA-Z%])");

    private StringFormat() {
    }

    public static String format(String format, Object... args) {
        StringBuilder out = new StringBuilder();
        Matcher m = SPEC.matcher(format);
        int end = 0;
        int next = 0;
        while (m.find()) {
            out.append(format, end, m.start());
            end = m.end();
            String flags = m.group(2);
            char conversion = m.group(3).charAt(0);
            // An explicit index moves the cursor, and later plain specifiers continue after it:
            // "%2$s %s" with a, b, c first takes args[1], then args[2], giving "b c".
            next = m.group(1) != null ? Integer.parseInt(m.group(1)) - 1 : next;
            if (conversion == '%' || conversion == 'n') {
                out.append(conversion == '%' ? "%" : "\n");
            } else if (next >= args.length) {
                out.append(m.group());
            } else if (conversion == 'E') {
                Throwable t = (Throwable) args[next++];
                out.append(flags.startsWith("-") ? stackTrace(t) : String.valueOf(t));
            } else if (conversion == 'T') {
                StackTraceElement[] stack = new Throwable().getStackTrace();
                // The +1 drops the frame of format itself, because the Throwable is created here;
                // an argument of 0 starts the output at format's caller.
                int skip = ((Number) args[next++]).intValue() + 1;
                for (int i = skip; i < stack.length; i++) {
                    out.append("\n    at ").append(stack[i]);
                }
            } else {
                // The flags stay with their conversion, so "%05d" with 42 gives "00042".
                out.append(String.format("%" + flags + conversion, args[next++]));
            }
        }
        out.append(format, end, format.length());
        return out.toString();
    }

    private static String stackTrace(Throwable t) {
        StringWriter writer = new StringWriter();
        t.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }
}
