/*
 * Handles Retrofit results for four steps of the playlist load, chosen by type: 0 resolves the
 * playlist URL, 1 stores live categories, 2 stores live streams, and any other value stores series
 * streams. Each success resets the activity's shared retryCount and calls the next fetch method,
 * so the load moves forward as a chain. The series-stream step is the last; it records today's
 * date before calling onLoadComplete(true). A failure retries the same fetch while retryCount is
 * below 2, then skips to the next step instead of stopping.
 */
package app.xtream.loader;

import data.AppDataManager;

import events.ListUpdateEvent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import transactions.CategoryUpdate;

public final class LiveLoadCallback implements Callback {
    /**
     * Selects both the failure branch and the response branch; VodLoadCallback handles the other
     * steps of the same chain.
     */
    public final int type;
    public final PlaylistLoadActivity activity;

    public LiveLoadCallback(PlaylistLoadActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    private final void ignoreError(Call call, Throwable t) {
    }

    @Override // retrofit2.Callback
    public final void onFailure(Call call, Throwable t) {
        switch (this.type) {
            case 0:
                // The playlist URL cannot be resolved: show the network error and end the load as failed.
                this.activity.runOnUiThread(new ErrorRunnable(this.activity, 2));
                this.activity.runOnUiThread(new ErrorRunnable(this.activity, 5));
                break;
            case 1: {
                // retryCount is shared by every step and is zeroed only in onResponse. Starting at
                // 0, the step is retried twice (0→1→2), and the third failure moves on to
                // fetchSeriesCategories.
                if (this.activity.retryCount < 2) {
                    this.activity.retryCount++;
                    this.activity.fetchLiveCategories();
                    break;
                }
                this.activity.fetchSeriesCategories();
                break;
            }
            case 2: {
                if (this.activity.retryCount < 2) {
                    this.activity.retryCount++;
                    this.activity.fetchLiveStreams();
                } else {
                    this.activity.fetchVodStreams();
                }
                return;
            }
            default: {
                if (this.activity.retryCount < 2) {
                    this.activity.retryCount++;
                    this.activity.fetchSeriesStreams();
                } else {
                    // Even when series streams never arrive the load counts as done: the date is
                    // stored and success is reported.
                    this.activity.prefs.setLastLoadedDate(this.activity.dateFormat.format(new Date()));
                    this.activity.onLoadComplete(true);
                }
                return;
            }
        }
    }

    @Override // retrofit2.Callback
    public final void onResponse(Call call, Response response) {
        switch (this.type) {
            case 0: {
                // URL of the final request, after any redirects
                this.activity.loadPlaylistUrl(response.raw().request().url().toString());
                return;
            }
            case 1: {
                this.activity.retryCount = 0;
                // A missing body becomes an empty list, so the default categories are still
                // written and the chain continues.
                List list = (List) response.body();
                if (list == null) {
                    list = new ArrayList();
                }
                PlaylistLoadActivity.addDefaultCategories("live_category");
                AppDataManager.getInstance().database.z(new CategoryUpdate(list, "live_category", 16));
                this.activity.fetchSeriesCategories();
                return;
            }
            case 2: {
                this.activity.retryCount = 0;
                // Without a body nothing is stored for this step, but the chain still moves on to
                // VOD streams.
                if (response.body() != null) {
                    this.activity.realm.z(new ListUpdateEvent(2, (List) response.body()));
                }
                this.activity.fetchVodStreams();
                return;
            }
            default: {
                this.activity.retryCount = 0;
                if (response.body() != null) {
                    this.activity.realm.z(new ListUpdateEvent(4, (List) response.body()));
                }
                this.activity.prefs.setLastLoadedDate(this.activity.dateFormat.format(new Date()));
                this.activity.onLoadComplete(true);
                return;
            }
        }
    }
}
