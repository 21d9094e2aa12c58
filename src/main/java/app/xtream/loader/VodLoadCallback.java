package app.xtream.loader;

import data.AppDataManager;

import events.ListUpdateEvent;

import io.realm.Realm;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import transactions.CategoryUpdate;

/**
 * Same pattern as LiveLoadCallback, for the other steps: type 0 fetches VOD categories (the first
 * step of the chain), 1 fetches series categories, and any other value fetches VOD streams.
 */
public final class VodLoadCallback implements Callback {
    public final int type;
    public final PlaylistLoadActivity activity;

    public VodLoadCallback(PlaylistLoadActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable t) {
        // A step is retried while retryCount is below 2. After that it is given up and the chain
        // continues: VOD categories go on to live categories, series categories go on to live
        // streams, and VOD streams go on to series streams.
        switch (this.type) {
            case 0:
                PlaylistLoadActivity playlistLoadActivity = this.activity;
                int i = playlistLoadActivity.retryCount;
                if (i < 2) {
                    playlistLoadActivity.retryCount = i + 1;
                    PlaylistLoadActivity.fetchVodCategories(playlistLoadActivity);
                    return;
                } else {
                    playlistLoadActivity.fetchLiveCategories();
                    return;
                }
            case 1:
                PlaylistLoadActivity playlistLoadActivity2 = this.activity;
                int i2 = playlistLoadActivity2.retryCount;
                if (i2 < 2) {
                    playlistLoadActivity2.retryCount = i2 + 1;
                    playlistLoadActivity2.fetchSeriesCategories();
                    return;
                } else {
                    playlistLoadActivity2.fetchLiveStreams();
                    return;
                }
            default:
                PlaylistLoadActivity playlistLoadActivity3 = this.activity;
                int i3 = playlistLoadActivity3.retryCount;
                if (i3 < 2) {
                    playlistLoadActivity3.retryCount = i3 + 1;
                    playlistLoadActivity3.fetchVodStreams();
                    return;
                } else {
                    playlistLoadActivity3.fetchSeriesStreams();
                    return;
                }
        }
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        switch (this.type) {
            case 0:
                PlaylistLoadActivity playlistLoadActivity = this.activity;
                // Reset so the following step starts with a full retry allowance.
                playlistLoadActivity.retryCount = 0;
                List list = (List) response.body();
                // A null body is treated as no categories; the fixed defaults are still added.
                if (list == null) {
                    list = new ArrayList();
                }
                // Defaults are written before the server list. VOD gets "Resume to watch" and not
                // "Recently Viewed".
                PlaylistLoadActivity.addDefaultCategories("vod_category");
                ((Realm) AppDataManager.getInstance().database).z(new CategoryUpdate(list, "vod_category", 16));
                playlistLoadActivity.fetchLiveCategories();
                return;
            case 1:
                PlaylistLoadActivity playlistLoadActivity2 = this.activity;
                playlistLoadActivity2.retryCount = 0;
                List list2 = (List) response.body();
                if (list2 == null) {
                    list2 = new ArrayList();
                }
                PlaylistLoadActivity.addDefaultCategories("series_category");
                ((Realm) AppDataManager.getInstance().database).z(new CategoryUpdate(list2, "series_category", 16));
                playlistLoadActivity2.fetchLiveStreams();
                return;
            default:
                PlaylistLoadActivity playlistLoadActivity3 = this.activity;
                playlistLoadActivity3.retryCount = 0;
                // With no body nothing is stored for VOD streams, but series streams are still
                // fetched.
                if (response.body() != null) {
                    List list3 = (List) response.body();
                    playlistLoadActivity3.realm.z(new ListUpdateEvent(5, list3));
                }
                playlistLoadActivity3.fetchSeriesStreams();
                return;
        }
    }
}
