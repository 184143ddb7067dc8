package unnamed;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;

/**
 * Key/values kept in the RMS record store "settings" (one record: a count, then key and value
 * pairs as UTF strings). Writes go to memory; save() stores them all. The options of
 * SettingsScreen (music, vibration, shifts, downshift, metric power, metric speed and weight)
 * are kept here too and saved as soon as they change.
 */
public final class Settings {
    private static final String STORE_NAME = "settings";

    /**
     * Null until the first read or write, which loads the store.
     */
    private static Hashtable values;
    /**
     * 0 means no record yet, so save adds one; RMS record ids start at 1.
     */
    private static int recordId;

    /** The stored number, or -1 when key has none. */
    public static int getInt(String key) {
        String s = getString(key);
        try {
            // A stored value that is not a number also gives -1, the same as a missing key.
            return s == null ? -1 : Integer.parseInt(s);
        } catch (NumberFormatException ex) {
            return -1;
        }
    }

    public static void putInt(String key, int value) {
        put(key, Integer.toString(value));
    }

    public static boolean readBoolean(String key, boolean defaultValue) {
        String s = getString(key);
        // Any stored text other than "true" reads as false.
        return s == null ? defaultValue : s.equals("true");
    }

    public static void writeBoolean(String key, boolean value) {
        put(key, value ? "true" : "false");
    }

    /** The stored text, or null when key has none. */
    public static String getString(String key) {
        if (values == null) {
            load();
        }
        return (String)values.get(key);
    }

    /**
     * Changes memory only; nothing is stored until save().
     */
    public static void put(String key, String value) {
        if (values == null) {
            load();
        }
        values.put(key, value);
    }

    /** Writes every key/value to the record store. */
    public static void save() {
        // Nothing was ever read or written, so there is nothing to store.
        if (values == null) {
            return;
        }
        RecordStore store = null;
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            // The count comes first so that load knows how many pairs to read.
            out.writeInt(values.size());
            for (Enumeration keys = values.keys(); keys.hasMoreElements();) {
                String key = (String)keys.nextElement();
                out.writeUTF(key);
                out.writeUTF((String)values.get(key));
            }
            byte[] data = bytes.toByteArray();
            store = RecordStore.openRecordStore(STORE_NAME, true);
            // All keys share one record, which is added on the first save and replaced in place
            // after that.
            if (recordId == 0) {
                recordId = store.addRecord(data, 0, data.length);
            } else {
                store.setRecord(recordId, data, 0, data.length);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close(store);
        }
    }

    /** Reads the key/values from the record store, dropping what was not saved. */
    static void load() {
        // Memory is reset before reading, so unsaved writes are lost, and a failed read leaves an
        // empty table where every getter returns its default.
        values = new Hashtable();
        recordId = 0;
        RecordStore store = null;
        try {
            store = RecordStore.openRecordStore(STORE_NAME, true);
            RecordEnumeration records = store.enumerateRecords(null, null, false);
            // Only the first record is read; an empty store yields no values.
            if (records.hasNextElement()) {
                recordId = records.nextRecordId();
                DataInputStream in = new DataInputStream(new ByteArrayInputStream(store.getRecord(recordId)));
                for (int n = in.readInt(); n > 0; n--) {
                    String key = in.readUTF();
                    values.put(key, in.readUTF());
                }
            }
            records.destroy();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            close(store);
        }
        // Runs after every load, even a failed one, so Units follows whatever values were read.
        Units.update();
    }

    /** Closes a record store, if open, reporting a failure. */
    static void close(RecordStore store) {
        try {
            if (store != null) {
                store.closeRecordStore();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Options are stored at once, unlike put; save writes the whole table, including any other
     * unsaved puts.
     */
    private static void setOption(String key, boolean on) {
        writeBoolean(key, on);
        save();
    }

    public static boolean isMusic() {
        return readBoolean("optMusic", true);
    }

    public static void setMusic(boolean on) {
        setOption("optMusic", on);
    }

    public static boolean isVibration() {
        return readBoolean("optVibration", true);
    }

    public static void setVibration(boolean on) {
        setOption("optVibration", on);
    }

    /** Whether the race shifts up by itself. */
    public static boolean isShifts() {
        return readBoolean("optShifts", false);
    }

    public static void setShifts(boolean on) {
        setOption("optShifts", on);
    }

    /** The race's downshift option. */
    public static boolean isDownshift() {
        return readBoolean("optDownshift", false);
    }

    public static void setDownshift(boolean on) {
        setOption("optDownshift", on);
    }

    /** Power in kW when on, else in hp. */
    public static boolean isMetricPower() {
        return readBoolean("optMetricPower", true);
    }

    public static void setMetricPower(boolean on) {
        setOption("optMetricPower", on);
    }

    /** Speed, distance and weight in km/h, km and kg when on, else in mph, miles and lb. */
    public static boolean isMetricSpeedAndWeight() {
        return readBoolean("optMetricSpeed", true);
    }

    public static void setMetricSpeedAndWeight(boolean on) {
        setOption("optMetricSpeed", on);
        // Units follows the new choice at once.
        Units.update();
    }

    public static boolean isImperial() {
        return !isMetricSpeedAndWeight();
    }
}
