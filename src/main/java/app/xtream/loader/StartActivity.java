package app.xtream.loader;

import android.os.Bundle;

import api.ApiClient;

/** The launcher: loads the playlist at the intent's data URL, then finishes with the outcome. */
public final class StartActivity extends PlaylistLoadActivity {
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        String url = String.valueOf(getIntent().getData());
        try {
            ApiClient.create(url).get(url).enqueue(new LiveLoadCallback(this, 0));
        } catch (Exception e) {
            loadPlaylistUrl(url);
        }
    }

    @Override
    public void onLoadComplete(boolean success) {
        // Loads end on OkHttp's threads too, so the result is set on the UI thread.
        runOnUiThread(() -> {
            setResult(success ? RESULT_OK : RESULT_CANCELED);
            finish();
        });
    }
}
