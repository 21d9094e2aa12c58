/*
 * Holds one shared Realm for the default configuration, and each instance built with an activity
 * also serves as the callback of the login call. getInstance creates the shared instance on first
 * use, with no activity or URL. On a response, a user_info.auth of 1 saves the server-clock offset
 * and turns M3U mode off before handing on to the VOD category fetch. Any other answer, or a
 * transport failure, posts error runnables to the activity's UI thread instead.
 */
package data;

import app.xtream.loader.ErrorRunnable;
import app.xtream.loader.PlaylistLoadActivity;

import com.google.gson.JsonObject;

import flix.pro.player.apps.XtreamPlayerAPP;

import io.realm.Realm;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The store of the default Realm configuration, and (type 21) the Callback of the login call,
 * which starts the Xtream chain or ends the load as failed.
 */
public final class AppDataManager implements Callback {
    private static AppDataManager instance;
    public Realm database;
    public final int type;
    public final PlaylistLoadActivity activity;
    public final String url;

    public AppDataManager(int type, PlaylistLoadActivity activity, String url) {
        this.type = type;
        this.activity = activity;
        this.url = url;
    }

    public static synchronized AppDataManager getInstance() {
        if (instance == null) {
            instance = new AppDataManager(0, null, null);
            // The Realm is fetched once here and reused by every later caller of getInstance.
            instance.database = Realm.getDefaultInstance();
        }
        return instance;
    }

    public void putCategory(String id, String name, String categoryType, boolean isDefault) {
        Category category = new Category();
        category.categoryId = id;
        category.categoryName = name;
        category.categoryType = categoryType;
        category.isDefault = isDefault;
        database.insert(category);
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        JsonObject body = (JsonObject) response.body();
        boolean loggedIn;
        try {
            // A null body, a missing user_info or auth, or a non-numeric auth all throw runtime
            // exceptions here and count as a rejected login.
            loggedIn = body.getAsJsonObject("user_info").get("auth").getAsInt() == 1;
        } catch (RuntimeException e) {
            // No body, or a body that is not a login answer
            loggedIn = false;
        }
        if (!loggedIn) {
            activity.runOnUiThread(new ErrorRunnable(activity, 3));
            return;
        }
        // timestamp_now is in seconds, so it is scaled to milliseconds; a server 3600 s ahead
        // gives an offset of about 3600000 ms.
        long serverTime = body.getAsJsonObject("server_info").get("timestamp_now").getAsLong() * 1000;
        long offset = serverTime - System.currentTimeMillis();
        activity.prefs.sharedPreferences.edit().putLong("sever_time_offset", offset).apply();
        XtreamPlayerAPP.serverTimeOffset = offset;
        activity.prefs.setM3uMode(false);
        PlaylistLoadActivity.fetchVodCategories(activity);
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable t) {
        // Types 0 and 3 are both posted, and they run on the UI thread in that order.
        activity.runOnUiThread(new ErrorRunnable(activity, 0));
        activity.runOnUiThread(new ErrorRunnable(activity, 3));
    }
}
