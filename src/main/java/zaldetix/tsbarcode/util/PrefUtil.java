package zaldetix.tsbarcode.util;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

import zaldetix.tsbarcode.app.APP;

/**
 * Static store for the app's preferences. It uses the default preferences file, the one the
 * settings screens (android.preference) write, so a key set on a settings screen and the same key
 * read here are one value. Values other than strings, booleans and ints are kept as the Base64 text
 * of their Java serialization, so they must be Serializable.
 */
public class PrefUtil {

    private static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(APP.getAppContext());
    }

    public static boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getString(String key) {
        return getString(key, "");
    }

    public static String getString(String key, String defValue) {
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        prefs().edit().putString(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return prefs().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        prefs().edit().putInt(key, value).apply();
    }

    /**
     * Stores a string, boolean or int under its own type; any other value is stored as an object (see
     * saveObject).
     */
    public static void put(String key, Object value) {
        if (value instanceof String) {
            putString(key, (String) value);
        } else if (value instanceof Boolean) {
            putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            putInt(key, (Integer) value);
        } else {
            saveObject(key, value);
        }
    }

    /** The stored value of any type (an object stored by put/saveObject comes back decoded), or null. */
    public static <T> T get(String key) {
        return get(key, null);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defValue) {
        Object value = prefs().getAll().get(key);
        if (value == null) {
            return defValue;
        }
        if (value instanceof String) {
            Object decoded = decode((String) value);
            if (decoded != null) {
                return (T) decoded;
            }
        }
        return (T) value;
    }

    public static void remove(String key) {
        prefs().edit().remove(key).apply();
    }

    public static void saveObject(String key, Object value) {
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(bytes);
            out.writeObject(value);
            out.close();
            putString(key, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /** The object stored under key, or null when there is none. */
    public static Object getObject(String key) {
        return decode(prefs().getString(key, null));
    }

    /**
     * Text that is not a Java serialization stream (whose Base64 always begins "rO0AB") is no
     * object, and gives null.
     */
    private static Object decode(String text) {
        if (text == null || !text.startsWith("rO0AB")) {
            return null;
        }
        try {
            ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(Base64.decode(text, Base64.NO_WRAP)));
            Object value = in.readObject();
            in.close();
            return value;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
