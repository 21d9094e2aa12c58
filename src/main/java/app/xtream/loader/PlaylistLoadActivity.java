package app.xtream.loader;

import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;

import api.ApiClient;

import data.AppDataManager;

import flix.pro.player.apps.XtreamPlayerAPP;

import io.realm.Realm;
import io.realm.RealmCache;
import io.realm.RealmConfiguration;
import io.realm.internal.t_2;

import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TreeSet;

import settings.PrefsManager;

import status.StatusEvent;

import tasks.ImportTask;
import tasks.M3uParseTask;

import ui.BaseActivity;

import utils.PlaylistUtils;

/**
 * Base for screens that load a playlist. On success the Xtream steps run in this order: VOD
 * categories, live categories, series categories, live streams, VOD streams, series streams, then
 * onLoadComplete(true). A step that throws while building or enqueuing its call is skipped and the
 * next step runs.
 */
public abstract class PlaylistLoadActivity extends BaseActivity {
    public static boolean isLoading;
    public ImportTask liveLoadTask;
    public M3uParseTask m3uParseTask;
    public ImportTask seriesLoadTask;
    public ImportTask vodLoadTask;
    public Realm realm;
    public String basePath;
    /**
     * Format of the last-loaded date kept in prefs.
     */
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Shared by every step of the chain. Callbacks increment it for each retry and reset it to 0
     * on success.
     */
    public int retryCount = 0;
    public final XtreamPlayerAPP player = XtreamPlayerAPP.getInstance();
    public HashMap groupMap;
    public HashMap categoryNames;
    public String password;
    public String username;

    /**
     * Category ids are positions in the set's sorted order. For example, {"B!@#%News", "A"} is
     * iterated as "A", then "B!@#%News", and stored as id "0" → "A", id "1" → "News".
     */
    public static void saveCategoryList(TreeSet treeSet, String str) {
        Iterator it = treeSet.iterator();
        int i = 0;
        while (it.hasNext()) {
            String str2 = (String) it.next();
            AppDataManager manager = AppDataManager.getInstance();
            String valueOf = String.valueOf(i);
            // Keys may carry a prefix before the "!@#%" separator; only the part after it is stored
            if (str2.contains("!@#%")) {
                str2 = str2.split("!@#%")[1];
            }
            manager.putCategory(valueOf, str2, str, false);
            i++;
        }
    }

    /**
     * Guarded by the class monitor; loadPlaylist reads the flag under the same lock.
     */
    public static synchronized void setLoading(boolean z) {
        synchronized (PlaylistLoadActivity.class) {
            isLoading = z;
        }
    }

    /**
     * Entry point of the Xtream chain. If the call cannot be created, the chain continues with
     * live categories.
     */
    public static void fetchVodCategories(PlaylistLoadActivity playlistLoadActivity) {
        try {
            ApiClient.create(playlistLoadActivity.prefs.getServerUrl()).getVodCategories(playlistLoadActivity.username, playlistLoadActivity.password).enqueue(new VodLoadCallback(playlistLoadActivity, 0));
        } catch (Exception e) {
            playlistLoadActivity.fetchLiveCategories();
        }
    }

    /**
     * Built-in entries use fixed ids 4000, 2000, 1000 and 3000. "Resume to watch" is added for VOD
     * only, and "Recently Viewed" for every other type.
     */
    public static void addDefaultCategories(String str) {
        if (str.equalsIgnoreCase("vod_category")) {
            AppDataManager.getInstance().putCategory("4000", "Resume to watch", str, true);
        }
        AppDataManager.getInstance().putCategory("2000", "All", str, true);
        if (!str.equalsIgnoreCase("vod_category")) {
            AppDataManager.getInstance().putCategory("1000", "Recently Viewed", str, true);
        }
        AppDataManager.getInstance().putCategory("3000", "Favorites", str, true);
    }

    /**
     * Returns the full key whose display part (the text after "!@#%", if present) equals str,
     * ignoring case. Keys are checked in sorted order, so the first match wins; returns null when
     * none matches.
     */
    public final String findCategoryKey(String str) {
        Iterator it = new TreeSet(this.categoryNames.keySet()).iterator();
        while (it.hasNext()) {
            String str2 = (String) it.next();
            String name = !str2.contains("!@#%") ? str2 : str2.split("!@#%")[1];
            if (name.equalsIgnoreCase(str)) {
                return str2;
            }
        }
        return null;
    }

    public final void fetchLiveCategories() {
        LiveLoadCallback liveLoadCallback = new LiveLoadCallback(this, 1);
        try {
            ApiClient.create(this.prefs.getServerUrl()).getLiveCategories(this.username, this.password).enqueue(liveLoadCallback);
        } catch (Exception e) {
            fetchSeriesCategories();
        }
    }

    public final void fetchLiveStreams() {
        LiveLoadCallback liveLoadCallback = new LiveLoadCallback(this, 2);
        try {
            ApiClient.create(this.prefs.getServerUrl()).getLiveStreams(this.username, this.password).enqueue(liveLoadCallback);
        } catch (Exception e) {
            fetchVodStreams();
        }
    }

    public final void fetchSeriesCategories() {
        VodLoadCallback vodLoadCallback = new VodLoadCallback(this, 1);
        try {
            ApiClient.create(this.prefs.getServerUrl()).getSeriesCategories(this.username, this.password).enqueue(vodLoadCallback);
        } catch (Exception e) {
            fetchLiveStreams();
        }
    }

    public final void fetchSeriesStreams() {
        LiveLoadCallback liveLoadCallback = new LiveLoadCallback(this, 3);
        try {
            ApiClient.create(this.prefs.getServerUrl()).getSeriesStreams(this.username, this.password).enqueue(liveLoadCallback);
        } catch (Exception e) {
            PrefsManager prefsManager = this.prefs;
            Date date = new Date();
            prefsManager.setLastLoadedDate(this.dateFormat.format(date));
            onLoadComplete(true);
        }
    }

    public final void fetchVodStreams() {
        VodLoadCallback vodLoadCallback = new VodLoadCallback(this, 2);
        try {
            ApiClient.create(this.prefs.getServerUrl()).getVodStreams(this.username, this.password).enqueue(vodLoadCallback);
        } catch (Exception e) {
            fetchSeriesStreams();
        }
    }

    /**
     * Handles a resolved playlist URL. It stores the URL as "m3u_url" and derives the server URL,
     * base path and credentials. It then either reloads through authenticate or completes from
     * cached data. A malformed URL ends with onLoadComplete(false).
     */
    public final void loadPlaylistUrl(String str) {
        PrefsManager prefsManager = this.prefs = new PrefsManager(this);
        String m;
        String path;
        try {
            PrefsManager.playlistKey = PlaylistUtils.getPlaylistKey(str);
            SharedPreferences.Editor edit = prefsManager.sharedPreferences.edit();
            edit.putString("m3u_url", str);
            edit.apply();
            URL url = new URL(str);
            m = url.getProtocol() + "://" + url.getAuthority();
            path = url.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadComplete(false);
            return;
        }
        // basePath is the path without its leading slash and last segment, e.g. "/dir/get.php" →
        // "dir" and "/get.php" → "".
        String str2 = "";
        if (path != null && !path.isEmpty()) {
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            int lastIndexOf = path.lastIndexOf("/");
            if (lastIndexOf > 0) {
                str2 = path.substring(0, lastIndexOf);
            }
        }
        try {
            this.basePath = str2;
            SharedPreferences.Editor editor = this.prefs.sharedPreferences.edit();
            editor.putString("server_url", m);
            editor.apply();
            if (str.contains("username=") && str.contains("password=")) {
                for (String str3 : Uri.parse(str).getQuery().split("&")) {
                    String[] split = str3.split("=");
                    // Pairs that do not split into exactly two parts, such as an empty value or a
                    // value containing "=", are skipped.
                    if (split.length == 2) {
                        String str4 = split[0];
                        String str5 = split[1];
                        if (str4.equalsIgnoreCase("username")) {
                            this.username = str5;
                        } else if (str4.equalsIgnoreCase("password")) {
                            this.password = str5;
                        } else if (!str4.equalsIgnoreCase("type")) {
                            // output=m3u8 or output=hls selects live stream format 1 for this
                            // playlist key.
                            if (str4.equalsIgnoreCase("output") && (str5.equalsIgnoreCase("m3u8") || str5.equalsIgnoreCase("hls"))) {
                                this.prefs.putInt(1, "live_stream_format" + PrefsManager.playlistKey);
                            }
                        }
                    }
                }
            } else if (str.contains("/playlist/")) {
                String str6 = str.split("/playlist/")[1];
                this.username = str6.split("/")[0];
                this.password = str6.split("/")[1];
            } else {
                String[] split2 = str.split("/");
                if (split2.length >= 5) {
                    this.username = split2[3];
                    this.password = split2[4];
                }
            }
            // When no reload is due, the saved server time offset is restored and the cached data
            // is used.
            if (PlaylistUtils.shouldReload(this, str)) {
                ((Realm) AppDataManager.getInstance().database).z(new StatusEvent(8));
                PrefsManager prefsManager2 = this.prefs;
                long currentTimeMillis = System.currentTimeMillis();
                SharedPreferences.Editor edit2 = prefsManager2.sharedPreferences.edit();
                edit2.putLong("last_loaded_time", currentTimeMillis);
                edit2.apply();
                edit2.commit();
                authenticate(str);
                return;
            }
            PrefsManager prefsManager3 = this.prefs;
            long j = 0;
            try {
                j = prefsManager3.sharedPreferences.getLong("sever_time_offset", 0L);
            } catch (Exception unused) {
            }
            XtreamPlayerAPP.serverTimeOffset = j;
            onLoadComplete(true);
        } catch (Exception e2) {
            e2.printStackTrace();
            onLoadComplete(false);
        }
    }

    /**
     * Starts an M3U parse, unless a load is already flagged or no reload is due. The flag is read
     * under the class lock.
     */
    public final void loadPlaylist(String str) {
        boolean z = false;
        this.prefs = new PrefsManager(this);
        synchronized (PlaylistLoadActivity.class) {
            z = isLoading;
        }
        if (z) {
            return;
        }
        PrefsManager prefsManager = this.prefs;
        PrefsManager.playlistKey = PlaylistUtils.getPlaylistKey(str);
        SharedPreferences.Editor edit = prefsManager.sharedPreferences.edit();
        edit.putString("m3u_url", str);
        edit.apply();
        if (!PlaylistUtils.shouldReload(this, str)) {
            onLoadComplete(true);
            return;
        }
        setLoading(true);
        ((Realm) AppDataManager.getInstance().database).z(new StatusEvent(8));
        PrefsManager prefsManager2 = this.prefs;
        long currentTimeMillis = System.currentTimeMillis();
        SharedPreferences.Editor edit2 = prefsManager2.sharedPreferences.edit();
        edit2.putLong("last_loaded_time", currentTimeMillis);
        edit2.apply();
        edit2.commit();
        // An unfinished earlier parse is flagged and cancelled before it is replaced.
        M3uParseTask m3uParseTask = this.m3uParseTask;
        if (m3uParseTask != null && !m3uParseTask.isFinished) {
            m3uParseTask.isCancelled = true;
            m3uParseTask.cancel(true);
        }
        M3uParseTask m3uParseTask2 = new M3uParseTask();
        m3uParseTask2.url = str;
        this.m3uParseTask = m3uParseTask2;
        // Listener types 6, 7 and 8 select the start, finish and result handlers.
        m3uParseTask2.onStartImport = new LoadTaskListener(this, 6);
        m3uParseTask2.onFinishedImport = new LoadTaskListener(this, 7);
        m3uParseTask2.onResultList = new LoadTaskListener(this, 8);
        m3uParseTask2.execute(null, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        PrefsManager prefsManager = this.prefs;
        // Any failure reading the setting keeps 1, the 24-hour format. A value of 0 selects
        // 12-hour time with AM/PM.
        int i = 1;
        try {
            i = prefsManager.sharedPreferences.getInt("current_time_format", 1);
        } catch (Exception unused) {
        }
        if (i == 0) {
            XtreamPlayerAPP.timeFormat = "hh:mm a";
        } else {
            XtreamPlayerAPP.timeFormat = "HH:mm";
        }
        // Realm.init runs under the Realm class lock, before the default configuration is built
        // and set.
        synchronized (Realm.class) {
            Realm.init(this);
        }
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.b = "FlixProPlayer.realm";
        builder.c = 1L;
        builder.d = true;
        builder.k = true;
        RealmConfiguration a = builder.build();
        Realm.setDefaultConfiguration(a);
        // Opens this activity's Realm instance through the cache for the default configuration.
        this.realm = (Realm) RealmCache.getCache(a.c, true).a(a, Realm.class, t_2.h);
    }

    public abstract void onLoadComplete(boolean z);

    /**
     * If the username or password is empty, or the call cannot be built, this switches to M3U mode
     * and parses the stored m3u URL instead.
     */
    public final void authenticate(String str) {
        try {
            if (PlaylistUtils.isEmpty(this.username) || PlaylistUtils.isEmpty(this.password)) {
                PrefsManager prefsManager = this.prefs;
                prefsManager.setM3uMode(true);
                loadPlaylist(prefsManager.getM3uUrl());
                return;
            }
            ApiClient.create(this.prefs.getServerUrl()).authenticate(this.basePath, this.username, this.password).enqueue(new AppDataManager(21, this, str));
        } catch (Exception e) {
            PrefsManager prefsManager2 = this.prefs;
            prefsManager2.setM3uMode(true);
            loadPlaylist(prefsManager2.getM3uUrl());
        }
    }
}
