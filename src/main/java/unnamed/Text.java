package unnamed;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Vector;

/**
 * The game's texts by key, read once from the resource /text/strings.txt (UTF-8, one
 * "KEY=value" per line, "\n" in a value is a line break), and small string helpers.
 */
public final class Text {
    private static Hashtable strings;
    /** The cars the car lot shows, as it last set them. */
    private static Vector carList;

    /** The text of key; a key missing from the resource gives the key itself. */
    public static String get(String key) {
        // Read once, on the first get.
        if (strings == null) {
            strings = load("/text/strings.txt");
        }
        String s = (String)strings.get(key);
        return s == null ? key : s;
    }

    /** Keeps the car lot's current list of cars. */
    public static void setCarList(Vector cars) {
        carList = cars;
    }

    /** Splits s at every sep; empty pieces are kept, so "a~~b" split at "~" is "a", "", "b". */
    public static String[] split(String s, String sep) {
        Vector parts = new Vector();
        int start = 0;
        int end;
        // sep must not be empty. Example: "a;b;" split at ";" gives "a", "b", "": a trailing
        // separator adds an empty last piece.
        while ((end = s.indexOf(sep, start)) >= 0) {
            parts.addElement(s.substring(start, end));
            start = end + sep.length();
        }
        parts.addElement(s.substring(start));
        String[] result = new String[parts.size()];
        parts.copyInto(result);
        return result;
    }

    /** Replaces every occurrence of from in s with to. */
    public static String replace(String s, String from, String to) {
        // An empty from would match at every position without moving on, so s comes back
        // unchanged.
        if (from.length() == 0) {
            return s;
        }
        StringBuffer sb = new StringBuffer();
        int start = 0;
        int end;
        while ((end = s.indexOf(from, start)) >= 0) {
            sb.append(s.substring(start, end)).append(to);
            start = end + from.length();
        }
        return sb.append(s.substring(start)).toString();
    }

    private static Hashtable load(String path) {
        Hashtable table = new Hashtable();
        try {
            InputStream in = Text.class.getResourceAsStream(path);
            InputStreamReader reader = new InputStreamReader(in, "UTF-8");
            StringBuffer line = new StringBuffer();
            int c;
            do {
                c = reader.read();
                // The last line is also handled at end of stream, so the file needs no final
                // newline.
                if (c == '\n' || c == -1) {
                    String s = line.toString();
                    int eq = s.indexOf('=');
                    // Lines without '=', with an empty key, or starting with # are skipped. Only
                    // the key is trimmed; the value keeps its spaces.
                    if (eq > 0 && !s.startsWith("#")) {
                        table.put(s.substring(0, eq).trim(), replace(s.substring(eq + 1), "\\n", "\n"));
                    }
                    line.setLength(0);
                } else if (c != '\r') {
                    line.append((char)c);
                }
            } while (c != -1);
            reader.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return table;
    }
}
