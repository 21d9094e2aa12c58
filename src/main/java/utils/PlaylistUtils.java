/*
 * Helpers keyed on a playlist URL. A playlist's key is the hex form of its URL's hash code, and a
 * reload is due unless the date stored under that key equals today's yyyy-MM-dd.
 */
package utils;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Date;

import settings.PrefsManager;

public final class PlaylistUtils {
    public static String getPlaylistKey(String url) {
        return Integer.toHexString(url.hashCode());
    }

    public static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /** True unless the playlist at url was last loaded today. */
    public static boolean shouldReload(Context context, String url) {
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        String key = PrefsManager.LAST_LOADED_DATE + getPlaylistKey(url);
        return !today.equals(new PrefsManager(context).sharedPreferences.getString(key, null));
    }
}
