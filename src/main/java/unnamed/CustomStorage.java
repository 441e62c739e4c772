/*
 * Wraps one private SharedPreferences file with Gson: values are serialized to JSON strings under
 * their keys and read back into a requested class. Writes are staged in a single shared editor,
 * which put creates on demand and commit flushes synchronously and then drops. load therefore sees
 * staged values only after commit.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * Named key-value store in app-private storage. Values are kept as JSON; put collects them and
 * commit writes them.
 */
public final class CustomStorage {
    private final SharedPreferences preferences;
    private final Gson gson = new Gson();
    private SharedPreferences.Editor editor;

    private CustomStorage(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    public static CustomStorage open(Context context, String name) {
        return new CustomStorage(context.getSharedPreferences(name, Context.MODE_PRIVATE));
    }

    /**
     * Returns null when nothing is stored under key.
     */
    public <T> T load(String key, Class<T> type) {
        String json = preferences.getString(key, null);
        return json == null ? null : gson.fromJson(json, type);
    }

    public synchronized void put(String key, Object value) {
        if (editor == null) {
            editor = preferences.edit();
        }
        editor.putString(key, gson.toJson(value));
    }

    public synchronized void commit() {
        if (editor != null) {
            editor.commit();
            // Clearing the editor lets the next put start a fresh one.
            editor = null;
        }
    }
}
