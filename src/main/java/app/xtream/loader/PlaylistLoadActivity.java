/*
 * Base activity that brings a playlist's data into the app and reports the result to its subclass
 * through onLoadComplete. loadPlaylistUrl splits a playlist URL into server address, base path and
 * credentials and stores them in prefs. When PlaylistUtils.shouldReload says so it calls
 * authenticate; otherwise it completes at once. Without usable credentials, authenticate switches
 * to M3U mode and loadPlaylist parses the file with an M3uParseTask. The API steps run as a chain
 * of fetch methods whose Retrofit callbacks call the next one, sharing retryCount, username,
 * password and the realm opened in onCreate.
 */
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

public abstract class PlaylistLoadActivity extends BaseActivity {
    /**
     * loadPlaylist reads this flag under the class lock, the same lock setLoading holds when
     * writing it.
     */
    public static boolean isLoading;
    public ImportTask liveLoadTask;
    public M3uParseTask m3uParseTask;
    public ImportTask seriesLoadTask;
    public ImportTask vodLoadTask;
    public Realm realm;
    public String basePath;
    public final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Retry counter for the current fetch step. The callbacks raise it on failure and zero it on
     * each successful response; once it reaches 2, a failing step is skipped.
     */
    public int retryCount = 0;
    public final XtreamPlayerAPP player = XtreamPlayerAPP.getInstance();
    public HashMap groupMap;
    public HashMap categoryNames;
    public String password;
    public String username;

    /**
     * Writes each key as a non-default category, with ids numbered from 0 in the TreeSet's sorted
     * order. For example, {"1!@#%News", "2!@#%Sports"} gives "0"→"News" and "1"→"Sports".
     */
    public static void saveCategoryList(TreeSet keys, String categoryType) {
        Iterator it = keys.iterator();
        int id = 0;
        while (it.hasNext()) {
            String name = (String) it.next();
            // Keys may carry a prefix before the "!@#%" separator; only the part after it is stored
            if (name.contains("!@#%")) {
                name = name.split("!@#%")[1];
            }
            AppDataManager.getInstance().putCategory(String.valueOf(id), name, categoryType, false);
            id++;
        }
    }

    public static synchronized void setLoading(boolean loading) {
        synchronized (PlaylistLoadActivity.class) {
            isLoading = loading;
        }
    }

    /**
     * Entry step of the API chain. If building or enqueuing the request throws, VOD categories are
     * skipped and the chain goes straight to live categories, just as a failed response would
     * after its retries.
     */
    public static void fetchVodCategories(PlaylistLoadActivity activity) {
        try {
            ApiClient.create(activity.prefs.getServerUrl()).getVodCategories(activity.username, activity.password).enqueue(new VodLoadCallback(activity, 0));
        } catch (Exception e) {
            activity.fetchLiveCategories();
        }
    }

    /**
     * Every type gets 2000 All and 3000 Favorites. "vod_category" also gets 4000 Resume to watch,
     * and every other type gets 1000 Recently Viewed instead.
     */
    public static void addDefaultCategories(String categoryType) {
        if (categoryType.equalsIgnoreCase("vod_category")) {
            AppDataManager.getInstance().putCategory("4000", "Resume to watch", categoryType, true);
        }
        AppDataManager.getInstance().putCategory("2000", "All", categoryType, true);
        if (!categoryType.equalsIgnoreCase("vod_category")) {
            AppDataManager.getInstance().putCategory("1000", "Recently Viewed", categoryType, true);
        }
        AppDataManager.getInstance().putCategory("3000", "Favorites", categoryType, true);
    }

    /**
     * Returns the full key whose display part (the text after "!@#%", if present) equals name,
     * ignoring case. Keys are checked in sorted order, so the first match wins; returns null when
     * none matches.
     */
    public final String findCategoryKey(String name) {
        Iterator it = new TreeSet(this.categoryNames.keySet()).iterator();
        while (it.hasNext()) {
            String key = (String) it.next();
            String displayName = !key.contains("!@#%") ? key : key.split("!@#%")[1];
            if (displayName.equalsIgnoreCase(name)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Each fetch method follows the same pattern: a synchronous exception jumps to the next step.
     * The chain order is VOD categories, live categories, series categories, live streams, VOD
     * streams, series streams.
     */
    public final void fetchLiveCategories() {
        try {
            ApiClient.create(this.prefs.getServerUrl()).getLiveCategories(this.username, this.password).enqueue(new LiveLoadCallback(this, 1));
        } catch (Exception e) {
            fetchSeriesCategories();
        }
    }

    public final void fetchLiveStreams() {
        try {
            ApiClient.create(this.prefs.getServerUrl()).getLiveStreams(this.username, this.password).enqueue(new LiveLoadCallback(this, 2));
        } catch (Exception e) {
            fetchVodStreams();
        }
    }

    public final void fetchSeriesCategories() {
        try {
            ApiClient.create(this.prefs.getServerUrl()).getSeriesCategories(this.username, this.password).enqueue(new VodLoadCallback(this, 1));
        } catch (Exception e) {
            fetchLiveStreams();
        }
    }

    public final void fetchSeriesStreams() {
        try {
            ApiClient.create(this.prefs.getServerUrl()).getSeriesStreams(this.username, this.password).enqueue(new LiveLoadCallback(this, 3));
        } catch (Exception e) {
            this.prefs.setLastLoadedDate(this.dateFormat.format(new Date()));
            onLoadComplete(true);
        }
    }

    public final void fetchVodStreams() {
        try {
            ApiClient.create(this.prefs.getServerUrl()).getVodStreams(this.username, this.password).enqueue(new VodLoadCallback(this, 2));
        } catch (Exception e) {
            fetchSeriesStreams();
        }
    }

    /**
     * LiveLoadCallback calls this with the playlist URL after redirects. Any exception while
     * storing the URL or parsing it reports failure and stops.
     */
    public final void loadPlaylistUrl(String url) {
        this.prefs = new PrefsManager(this);
        String serverUrl;
        String path;
        try {
            PrefsManager.playlistKey = PlaylistUtils.getPlaylistKey(url);
            SharedPreferences.Editor edit = this.prefs.sharedPreferences.edit();
            edit.putString("m3u_url", url);
            edit.apply();
            URL parsedUrl = new URL(url);
            serverUrl = parsedUrl.getProtocol() + "://" + parsedUrl.getAuthority();
            path = parsedUrl.getPath();
        } catch (Exception e) {
            e.printStackTrace();
            onLoadComplete(false);
            return;
        }
        // directory is the path without its leading slash and last segment: "/a/b/get.php" gives
        // "a/b", while "/get.php" has no inner slash and gives "".
        String directory = "";
        if (path != null && !path.isEmpty()) {
            if (path.startsWith("/")) {
                path = path.substring(1);
            }
            int lastSlash = path.lastIndexOf("/");
            if (lastSlash > 0) {
                directory = path.substring(0, lastSlash);
            }
        }
        try {
            this.basePath = directory;
            SharedPreferences.Editor editor = this.prefs.sharedPreferences.edit();
            editor.putString("server_url", serverUrl);
            editor.apply();
            // Query form: for example, "?username=u&password=p&output=hls" sets both credentials
            // and stores 1 as this playlist's live stream format. Pairs that do not split into
            // exactly two parts, such as a value containing "=", are skipped.
            if (url.contains("username=") && url.contains("password=")) {
                for (String pair : Uri.parse(url).getQuery().split("&")) {
                    String[] parts = pair.split("=");
                    if (parts.length == 2) {
                        String name = parts[0];
                        String value = parts[1];
                        if (name.equalsIgnoreCase("username")) {
                            this.username = value;
                        } else if (name.equalsIgnoreCase("password")) {
                            this.password = value;
                        } else if (!name.equalsIgnoreCase("type")) {
                            if (name.equalsIgnoreCase("output") && (value.equalsIgnoreCase("m3u8") || value.equalsIgnoreCase("hls"))) {
                                this.prefs.putInt(1, "live_stream_format" + PrefsManager.playlistKey);
                            }
                        }
                    }
                }
            } else if (url.contains("/playlist/")) {
                // Path form "…/playlist/u/p/…": the two segments after "/playlist/" are the
                // username and password.
                String credentials = url.split("/playlist/")[1];
                this.username = credentials.split("/")[0];
                this.password = credentials.split("/")[1];
            } else {
                String[] segments = url.split("/");
                if (segments.length >= 5) {
                    this.username = segments[3];
                    this.password = segments[4];
                }
            }
            // A reload records the load time and authenticates. Otherwise the stored server time
            // offset (key "sever_time_offset") is applied and the load is reported as successful.
            if (PlaylistUtils.shouldReload(this, url)) {
                AppDataManager.getInstance().database.z(new StatusEvent(8));
                SharedPreferences.Editor timeEditor = this.prefs.sharedPreferences.edit();
                timeEditor.putLong("last_loaded_time", System.currentTimeMillis());
                timeEditor.apply();
                timeEditor.commit();
                authenticate(url);
                return;
            }
            long offset = 0;
            try {
                offset = this.prefs.sharedPreferences.getLong("sever_time_offset", 0L);
            } catch (Exception unused) {
            }
            XtreamPlayerAPP.serverTimeOffset = offset;
            onLoadComplete(true);
        } catch (Exception e) {
            e.printStackTrace();
            onLoadComplete(false);
        }
    }

    /**
     * Returns silently while another load holds isLoading, so onLoadComplete is not called for
     * that request. When no reload is due, it reports success without parsing.
     */
    public final void loadPlaylist(String url) {
        boolean loading = false;
        this.prefs = new PrefsManager(this);
        synchronized (PlaylistLoadActivity.class) {
            loading = isLoading;
        }
        if (loading) {
            return;
        }
        PrefsManager.playlistKey = PlaylistUtils.getPlaylistKey(url);
        SharedPreferences.Editor edit = this.prefs.sharedPreferences.edit();
        edit.putString("m3u_url", url);
        edit.apply();
        if (!PlaylistUtils.shouldReload(this, url)) {
            onLoadComplete(true);
            return;
        }
        setLoading(true);
        AppDataManager.getInstance().database.z(new StatusEvent(8));
        SharedPreferences.Editor timeEditor = this.prefs.sharedPreferences.edit();
        timeEditor.putLong("last_loaded_time", System.currentTimeMillis());
        timeEditor.apply();
        timeEditor.commit();
        // An unfinished earlier parse task is flagged and cancelled before the new one replaces it
        // in m3uParseTask.
        if (this.m3uParseTask != null && !this.m3uParseTask.isFinished) {
            this.m3uParseTask.isCancelled = true;
            this.m3uParseTask.cancel(true);
        }
        M3uParseTask task = new M3uParseTask();
        task.url = url;
        this.m3uParseTask = task;
        task.onStartImport = new LoadTaskListener(this, 6);
        task.onFinishedImport = new LoadTaskListener(this, 7);
        task.onResultList = new LoadTaskListener(this, 8);
        task.execute(null, null);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Defaults to 1, the 24-hour "HH:mm" format, when the setting is absent or prefs cannot be
        // read; 0 selects the 12-hour "hh:mm a" format.
        int timeFormat = 1;
        try {
            timeFormat = this.prefs.sharedPreferences.getInt("current_time_format", 1);
        } catch (Exception unused) {
        }
        if (timeFormat == 0) {
            XtreamPlayerAPP.timeFormat = "hh:mm a";
        } else {
            XtreamPlayerAPP.timeFormat = "HH:mm";
        }
        // Realm.init runs under the Realm class lock. The configuration built next becomes the
        // default and is opened into realm, which the stream-list responses are passed to.
        synchronized (Realm.class) {
            Realm.init(this);
        }
        RealmConfiguration.Builder builder = new RealmConfiguration.Builder();
        builder.b = "FlixProPlayer.realm";
        builder.c = 1L;
        builder.d = true;
        builder.k = true;
        RealmConfiguration configuration = builder.build();
        Realm.setDefaultConfiguration(configuration);
        this.realm = (Realm) RealmCache.getCache(configuration.c, true).a(configuration, Realm.class, t_2.h);
    }

    /**
     * Receives false for an unparsable URL, a network error or an exception in loadPlaylistUrl.
     * Receives true when the API chain ends, even if some steps failed and were skipped.
     */
    public abstract void onLoadComplete(boolean success);

    /**
     * Needs both credentials. If either is empty, or building the request throws, the playlist is
     * loaded in M3U mode from prefs.getM3uUrl() instead. Otherwise the request carries basePath,
     * and its result goes to an AppDataManager built with this activity and url.
     */
    public final void authenticate(String url) {
        try {
            if (PlaylistUtils.isEmpty(this.username) || PlaylistUtils.isEmpty(this.password)) {
                this.prefs.setM3uMode(true);
                loadPlaylist(this.prefs.getM3uUrl());
                return;
            }
            ApiClient.create(this.prefs.getServerUrl()).authenticate(this.basePath, this.username, this.password).enqueue(new AppDataManager(21, this, url));
        } catch (Exception e) {
            this.prefs.setM3uMode(true);
            loadPlaylist(this.prefs.getM3uUrl());
        }
    }
}
