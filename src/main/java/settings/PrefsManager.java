/*
 * Wraps the private "settings" SharedPreferences; the getters fall back to an empty string, and
 * each setter applies its edit asynchronously.
 */
package settings;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsManager {
    /** Prefix of the per-playlist key that holds the last-loaded date. */
    public static final String LAST_LOADED_DATE = "last_loaded_date";
    /** Key of the playlist being loaded, appended to per-playlist keys. */
    public static String playlistKey;
    public final SharedPreferences sharedPreferences;

    public PrefsManager(Context context) {
        this.sharedPreferences = context.getSharedPreferences("settings", Context.MODE_PRIVATE);
    }

    public String getServerUrl() {
        return sharedPreferences.getString("server_url", "");
    }

    public String getM3uUrl() {
        return sharedPreferences.getString("m3u_url", "");
    }

    public void setM3uMode(boolean m3uMode) {
        sharedPreferences.edit().putBoolean("m3u_mode", m3uMode).apply();
    }

    public void setLastLoadedDate(String date) {
        // The key is per playlist only once playlistKey is set; while it is null, concatenation
        // makes the key "last_loaded_datenull".
        sharedPreferences.edit().putString(LAST_LOADED_DATE + playlistKey, date).apply();
    }

    /**
     * The argument order is value then key, the reverse of SharedPreferences.Editor.putInt.
     */
    public void putInt(int value, String key) {
        sharedPreferences.edit().putInt(key, value).apply();
    }
}
