/*
 * Handles Retrofit results for the VOD and series steps of the playlist load, chosen by type: 0
 * VOD categories, 1 series categories, any other value VOD streams. Each success resets
 * retryCount, stores what arrived and calls the next fetch, so these steps interleave with
 * LiveLoadCallback's into one chain. A failure repeats the same fetch while retryCount is below 2,
 * then moves on to the step that would have followed a success.
 */
package app.xtream.loader;

import data.AppDataManager;

import events.ListUpdateEvent;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import transactions.CategoryUpdate;

public final class VodLoadCallback implements Callback {
    public final int type;
    public final PlaylistLoadActivity activity;

    public VodLoadCallback(PlaylistLoadActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable t) {
        switch (this.type) {
            case 0:
                // Starting with retryCount at 0, this gives two retries; the third failure skips
                // to live categories without resetting the counter.
                if (this.activity.retryCount < 2) {
                    this.activity.retryCount++;
                    PlaylistLoadActivity.fetchVodCategories(this.activity);
                    return;
                } else {
                    this.activity.fetchLiveCategories();
                    return;
                }
            case 1:
                if (this.activity.retryCount < 2) {
                    this.activity.retryCount++;
                    this.activity.fetchSeriesCategories();
                    return;
                } else {
                    this.activity.fetchLiveStreams();
                    return;
                }
            default:
                if (this.activity.retryCount < 2) {
                    this.activity.retryCount++;
                    this.activity.fetchVodStreams();
                    return;
                } else {
                    this.activity.fetchSeriesStreams();
                    return;
                }
        }
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        switch (this.type) {
            case 0:
                // A null body becomes an empty list, so the defaults from addDefaultCategories are
                // stored along with an empty category update.
                this.activity.retryCount = 0;
                List list = (List) response.body();
                if (list == null) {
                    list = new ArrayList();
                }
                PlaylistLoadActivity.addDefaultCategories("vod_category");
                AppDataManager.getInstance().database.z(new CategoryUpdate(list, "vod_category", 16));
                this.activity.fetchLiveCategories();
                return;
            case 1:
                this.activity.retryCount = 0;
                List seriesList = (List) response.body();
                if (seriesList == null) {
                    seriesList = new ArrayList();
                }
                PlaylistLoadActivity.addDefaultCategories("series_category");
                AppDataManager.getInstance().database.z(new CategoryUpdate(seriesList, "series_category", 16));
                this.activity.fetchLiveStreams();
                return;
            default:
                this.activity.retryCount = 0;
                // Without a body nothing is stored, but the chain still goes on to series streams,
                // the last step.
                if (response.body() != null) {
                    this.activity.realm.z(new ListUpdateEvent(5, (List) response.body()));
                }
                this.activity.fetchSeriesStreams();
                return;
        }
    }
}
