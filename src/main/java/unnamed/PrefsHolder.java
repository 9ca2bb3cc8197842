package unnamed;

import android.content.SharedPreferences;

import java.util.Map;
import java.util.Set;

/**
 * Writes into the app's preferences through one editor.
 */
public final class PrefsHolder {
    public final SharedPreferences.Editor prefs;

    public PrefsHolder(SharedPreferences.Editor prefs) {
        this.prefs = prefs;
    }

    /** Stores the session token and commits it. */
    public void setToken(String token) {
        prefs.putString("token", token);
        prefs.commit();
    }

    /** Writes the entry's value under the key's name, in the editor method of the value's type, and applies it. */
    public void applyEntry(Key key, Map.Entry entry) {
        Object value = entry.getValue();
        if (value instanceof Boolean) prefs.putBoolean(key.name, (Boolean) value);
        else if (value instanceof Integer) prefs.putInt(key.name, (Integer) value);
        else if (value instanceof Long) prefs.putLong(key.name, (Long) value);
        else if (value instanceof Float) prefs.putFloat(key.name, (Float) value);
        else if (value instanceof Set) prefs.putStringSet(key.name, (Set<String>) value);
        else prefs.putString(key.name, value == null ? null : value.toString());
        prefs.apply();
    }
}
