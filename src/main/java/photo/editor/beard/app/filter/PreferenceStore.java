/*
 * Wraps one SharedPreferences file in a lazily created singleton with typed get and put for
 * String, Boolean, Float, Integer and Long. init must be called with a context before get, put or
 * clearAll, each of which throws otherwise. Writes go through apply, so they are saved in the
 * background.
 */
package photo.editor.beard.app.filter;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

public class PreferenceStore {
    /**
     * Changing this name points the store at a different preferences file, and values already
     * saved stay in the old one.
     */
    private static final String PREF_NAME = "FaceAging";
    private static PreferenceStore instance;

    private SharedPreferences prefs;
    /**
     * hide constructor
     */
    private PreferenceStore() {

    }

    public static PreferenceStore getInstance() {
        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /**
     * Init SharedPreferences.
     *
     * @param context application context
     */
    public void init(@NonNull Context context) {
        prefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Get request value from SharedPreferences.
     *
     * @param key      name to get
     * @param classOfT get value type
     * @param <T>      type
     * @return value
     */
    @SuppressWarnings("unchecked")
    public <T> T get(String key, Class<T> classOfT) {
        if (prefs == null) {
            throw new RuntimeException("Please int Shared Preferences first!");
        }

        // The class object must match exactly, so a primitive class such as int.class matches no
        // branch and gets null. A missing key gives the default: an empty string, false or 0.
        if (classOfT == String.class) {
            return (T) prefs.getString(key, "");
        } else if (classOfT == Boolean.class) {
            // The cast through Object boxes the primitive result before the unchecked cast to T.
            return (T) (Object) prefs.getBoolean(key, false);
        } else if (classOfT == Float.class) {
            return (T) (Object) prefs.getFloat(key, 0);
        } else if (classOfT == Integer.class) {
            return (T) (Object) prefs.getInt(key, 0);
        } else if (classOfT == Long.class) {
            return (T) (Object) prefs.getLong(key, 0);
        }
        return null;
    }

    /**
     * Put value to SharedPreferences.
     *
     * @param key   name to put
     * @param value value
     * @param <T>   type
     */
    public <T> void put(String key, T value) {
        if (prefs == null) {
            throw new RuntimeException("Please int Shared Preferences first!");
        }

        SharedPreferences.Editor editor = prefs.edit();

        // A null value or a value of any other type matches no branch, so apply commits an empty
        // edit and nothing is stored.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        }
        editor.apply();
    }

    /**
     * clear SharedPreferences.
     */
    public void clearAll() {
        if (prefs == null) {
            throw new RuntimeException("Please int Shared Preferences first!");
        }
        prefs.edit().clear().apply();
    }


    /**
     * Requires init to have run, because prefs is read directly here.
     */
    public boolean contains(String key) {
        return prefs.contains(key);
    }


}
