package unnamed;

import java.util.Vector;

/**
 * A printf-like text builder, one shared instance. The first string appended (or given to
 * format) is the format, appendFormat extends it, and every later value fills the next of its
 * %d, %s, %f or %.Nf, or the one named by %N$d / %N$s / %N$.Nf. toString gives the text and
 * ends the message: the next append starts a new one, and toString keeps giving the same text.
 * Example: append("%.3f s").append(12.3456F) gives "12.346 s".
 */
public final class MessageBuilder {
    private static final MessageBuilder instance = new MessageBuilder();

    /** The format of the message being built, or null when none is open. */
    private StringBuffer format;
    private final Vector args = new Vector();
    /**
     * Stays empty until toString first ends a message.
     */
    private String text = "";

    private MessageBuilder() {
    }

    public static MessageBuilder getInstance() {
        return instance;
    }

    /** Starts a new message with the format f. */
    public MessageBuilder format(String f) {
        format = new StringBuffer(f);
        args.removeAllElements();
        return this;
    }

    /** Adds f to the end of the format. */
    public MessageBuilder appendFormat(String f) {
        // Needs an open message; with none, format is null and this throws.
        format.append(f);
        return this;
    }

    /** The format when no message is open, else the next value. */
    public MessageBuilder append(String s) {
        if (format == null) {
            return format(s);
        }
        args.addElement(s);
        return this;
    }

    public MessageBuilder append(int value) {
        // A number appended while no message is open is dropped, as format clears the values.
        args.addElement(new Integer(value));
        return this;
    }

    public MessageBuilder append(float value) {
        args.addElement(new Float(value));
        return this;
    }

    /** The next value, a name set off in quotes. */
    public MessageBuilder appendHighlight(String s) {
        args.addElement(new StringBuffer().append('"').append(s).append('"').toString());
        return this;
    }

    public String toString() {
        if (format != null) {
            text = render(format.toString());
            // Closes the message, so the next append(String) starts a new one.
            format = null;
            args.removeAllElements();
        }
        return text;
    }

    private String render(String f) {
        StringBuffer sb = new StringBuffer();
        int next = 0;
        int i = 0;
        while (i < f.length()) {
            char c = f.charAt(i++);
            if (c != '%') {
                sb.append(c);
                continue;
            }
            // "%%" gives a single %.
            if (i < f.length() && f.charAt(i) == '%') {
                sb.append('%');
                i++;
                continue;
            }
            // Reads [N$][.N](d|s|f); anything else leaves the % as it is.
            int j = skipDigits(f, i);
            int index = -1;
            if (j > i && j < f.length() && f.charAt(j) == '$') {
                // %2$s reads value 1, counted from 0. Numbered ones leave the running count alone,
                // so "%2$s %s" gives value 1 and then value 0.
                index = Integer.parseInt(f.substring(i, j)) - 1;
                j++;
            } else {
                // Digits not followed by $ are not an index. Reading starts again after the %, so
                // "%5d" has no kind and stays as text.
                j = i;
            }
            // Six decimals unless .N says otherwise.
            int digits = 6;
            if (j < f.length() && f.charAt(j) == '.' && skipDigits(f, j + 1) > j + 1) {
                digits = Integer.parseInt(f.substring(j + 1, skipDigits(f, j + 1)));
                j = skipDigits(f, j + 1);
            }
            char kind = j < f.length() ? f.charAt(j) : ' ';
            if (kind != 'd' && kind != 's' && kind != 'f') {
                // i is left where it was, so the characters after the % are copied as text.
                sb.append('%');
                continue;
            }
            i = j + 1;
            if (index < 0) {
                index = next++;
            }
            Object arg = index < args.size() ? args.elementAt(index) : null;
            // A missing value gives nothing, and a String fills any kind.
            if (kind == 's' || arg instanceof String || arg == null) {
                sb.append(arg == null ? "" : arg);
            } else if (kind == 'd') {
                // %d of a float truncates toward zero: 2.7 gives 2.
                sb.append(arg instanceof Float ? (int)((Float)arg).floatValue() : ((Integer)arg).intValue());
            } else {
                appendFixed(sb, arg instanceof Float ? ((Float)arg).floatValue() : ((Integer)arg).intValue(), digits);
            }
        }
        return sb.toString();
    }

    /** The index after the digits that start at f[i]. */
    private static int skipDigits(String f, int i) {
        while (i < f.length() && f.charAt(i) >= '0' && f.charAt(i) <= '9') {
            i++;
        }
        return i;
    }

    /** Appends value rounded half up to the given number of decimals. */
    private static void appendFixed(StringBuffer sb, float value, int digits) {
        long scale = 1;
        for (int k = 0; k < digits; k++) {
            scale *= 10;
        }
        // The magnitude is rounded half up: 12.3456 at 3 decimals gives 12346 units, printed as 12
        // and 346.
        long units = Math.round(Math.abs((double)value) * scale);
        // A value that rounds to zero is printed with no sign: -0.0004 at 3 decimals gives
        // "0.000".
        if (value < 0 && units != 0) {
            sb.append('-');
        }
        sb.append(units / scale);
        if (digits > 0) {
            // Adding scale keeps the leading zeros: 12005 units at scale 1000 gives 1005, and the
            // digits after the first are "005".
            String fraction = Long.toString(units % scale + scale);
            sb.append('.').append(fraction.substring(1));
        }
    }
}
