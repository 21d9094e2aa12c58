/*
 * Runs the launcher under Robolectric against a MockWebServer that plays both an Xtream-style
 * panel and an M3U host. Each test checks the requests, stored records, preferences and result
 * code of a load. The failing set makes chosen steps break, and requests drains the server's log
 * so that each check sees only the calls made since the previous one.
 */
package app.xtream.loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;

import flix.pro.iptv.R;
import flix.pro.player.apps.XtreamPlayerAPP;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;
import java.util.logging.Level;
import java.util.logging.Logger;

import okhttp3.HttpUrl;
import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okhttp3.mockwebserver.SocketPolicy;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import settings.PrefsManager;

@RunWith(RobolectricTestRunner.class)
public class PlaylistLoadActivityTest {
    /**
     * Three entries in two groups that differ only in case, News and news, so the parse has to
     * merge them.
     */
    private static final String M3U = "#EXTM3U\n#EXTINF:-1 group-title=\"News\",A\nhttp://h/a\n"
            + "#EXTINF:-1 tvg-logo=\"l.png\" group-title=\"Kids\",B\nhttp://h/b\n#EXTINF:-1 group-title=\"news\",C\nhttp://h/c\n";
    /** Steps ("login" or an action) that fail: the login without an answer, a list with a broken one. */
    private final Set<String> failing = new HashSet<>();
    private final MockWebServer server = new MockWebServer();

    {
        Logger.getLogger(MockWebServer.class.getName()).setLevel(Level.WARNING);
        server.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                HttpUrl url = request.getRequestUrl();
                String action = url.queryParameter("action");
                if (url.encodedPath().equals("/list.m3u")) {
                    return new MockResponse().setBody(M3U);
                } else if (!url.encodedPath().endsWith("/player_api.php")) {
                    return new MockResponse().setResponseCode(404);
                } else if (failing.contains(action == null ? "login" : action)) {
                    // A failing login drops the connection after the request, which gives the
                    // client a transport failure. A failing action answers with a body that is not
                    // JSON.
                    return action == null ? new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AFTER_REQUEST) : new MockResponse().setBody("broken");
                } else if (action == null) {
                    // p is the only password accepted, and timestamp_now runs one hour ahead of
                    // the test's clock, in seconds.
                    return new MockResponse().setBody("{\"user_info\":{\"auth\":" + ("p".equals(url.queryParameter("password")) ? 1 : 0)
                            + "},\"server_info\":{\"timestamp_now\":" + (System.currentTimeMillis() / 1000 + 3600) + "}}");
                }
                // One element serves as both a Category and a Stream, because each class reads
                // only its own fields; Gson turns the number 7 into the string "7".
                return new MockResponse().setBody("[{\"category_id\":7,\"category_name\":\"" + action + "\",\"stream_id\":7,\"name\":\"" + action + "\"}]");
            }
        });
    }

    @After
    public void tearDown() throws Exception {
        server.shutdown();
    }

    private StartActivity start(String path) throws InterruptedException {
        return AppLauncher.start(server.url(path).toString());
    }

    /** The requests since the last call: the action, or the path and credentials. */
    private List<String> requests() throws InterruptedException {
        List<String> list = new ArrayList<>();
        // A zero timeout returns null as soon as the queue is empty, so only requests already made
        // are drained.
        for (RecordedRequest request; (request = server.takeRequest(0, TimeUnit.SECONDS)) != null; ) {
            HttpUrl url = request.getRequestUrl();
            String action = url.queryParameter("action");
            list.add(action != null ? action : url.encodedPath() + " " + url.queryParameter("username") + ":" + url.queryParameter("password"));
        }
        return list;
    }

    private static SharedPreferences prefs() {
        return new PrefsManager(RuntimeEnvironment.getApplication()).sharedPreferences;
    }

    private static int result(Activity activity) {
        return shadowOf(activity).getResultCode();
    }

    @Test
    public void startAppliesTimeFormatAndMalformedUrlIsCancelled() throws Exception {
        // "no url" has no scheme, so HttpUrl.get throws in ApiClient.create, and the load still
        // ends cancelled.
        assertEquals(Activity.RESULT_CANCELED, result(AppLauncher.start("no url")));
        assertEquals("HH:mm", XtreamPlayerAPP.timeFormat);
        // commit writes at once, so the next start reads format 0 and switches to the 12-hour
        // pattern.
        prefs().edit().putInt("current_time_format", 0).commit();
        AppLauncher.start("no url");
        assertEquals("hh:mm a", XtreamPlayerAPP.timeFormat);
    }

    @Test
    public void xtreamLoadStoresEveryStepInOrder() throws Exception {
        StartActivity activity = start("/get.php?username=u&password=p&type=m3u_plus");
        assertEquals(Activity.RESULT_OK, result(activity));
        // The first entry is the raw fetch of the start URL, which the dispatcher answers with
        // 404; the login and list calls that follow still carry u and p.
        assertEquals(Arrays.asList("/get.php u:p", "/player_api.php u:p", "get_vod_categories", "get_live_categories",
                "get_series_categories", "get_live_streams", "get_vod_streams", "get_series"), requests());
        assertEquals("vod_category 4000 Resume to watch (default)\nvod_category 2000 All (default)\n"
                + "vod_category 3000 Favorites (default)\nvod_category 7 get_vod_categories\n"
                + "live_category 2000 All (default)\nlive_category 1000 Recently Viewed (default)\n"
                + "live_category 3000 Favorites (default)\nlive_category 7 get_live_categories\n"
                + "series_category 2000 All (default)\nseries_category 1000 Recently Viewed (default)\n"
                + "series_category 3000 Favorites (default)\nseries_category 7 get_series_categories\n"
                + "live 7 get_live_streams category 7\nmovie 7 get_vod_streams category 7\nseries 7 get_series category 7\n",
                AppLauncher.stored());
        // The mock clock runs 3600 s ahead; 5000 ms of slack covers the time between the answer
        // and this check.
        assertEquals(3600000, XtreamPlayerAPP.serverTimeOffset, 5000);
        assertEquals(XtreamPlayerAPP.serverTimeOffset, prefs().getLong("sever_time_offset", 0));
        assertEquals(activity.dateFormat.format(new java.util.Date()), prefs().getString("last_loaded_date" + PrefsManager.playlistKey, null));
    }

    @Test
    public void failedStepIsRetriedTwiceThenSkipped() throws Exception {
        failing.addAll(Arrays.asList("get_vod_categories", "get_series"));
        assertEquals(Activity.RESULT_OK, result(start("/get.php?username=u&password=p")));
        // Each failing action appears three times, one try and two retries, and the chain then
        // carries on to the next step.
        assertEquals(Arrays.asList("/get.php u:p", "/player_api.php u:p", "get_vod_categories", "get_vod_categories",
                "get_vod_categories", "get_live_categories", "get_series_categories", "get_live_streams", "get_vod_streams",
                "get_series", "get_series", "get_series"), requests());
    }

    @Test
    public void sameDayStartFetchesNothing() throws Exception {
        start("/get.php?username=u&password=p");
        requests();
        long offset = XtreamPlayerAPP.serverTimeOffset;
        // Zeroed so that the check below shows the offset is restored by a same-day start that
        // makes no login.
        XtreamPlayerAPP.serverTimeOffset = 0;
        assertEquals(Activity.RESULT_OK, result(start("/get.php?username=u&password=p")));
        assertEquals(Arrays.asList("/get.php u:p"), requests());
        assertEquals(offset, XtreamPlayerAPP.serverTimeOffset);
    }

    @Test
    public void rejectedLoginAndUnreachablePanelFail() throws Exception {
        // Any password but p gets auth 0, so only ErrorRunnable type 3 is posted, and it shows no
        // toast.
        assertEquals(Activity.RESULT_CANCELED, result(start("/get.php?username=u&password=wrong")));
        assertEquals(0, ShadowToast.shownToastCount());
        failing.add("login");
        // The dropped connection reaches onFailure, which gives the network-error toast.
        StartActivity activity = start("/get.php?username=u&password=p");
        assertEquals(Activity.RESULT_CANCELED, result(activity));
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
        String url = server.url("/get.php?username=u&password=p").toString();
        // With the server down, even the first fetch cannot connect; the load must still finish
        // cancelled and add a second toast.
        server.shutdown();
        activity = AppLauncher.start(url);
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, result(activity));
        assertEquals(2, ShadowToast.shownToastCount());
    }

    @Test
    public void credentialsFromEachUrlForm() throws Exception {
        // The second request is the login. The three URL forms carry the credentials in the
        // get.php query, after /playlist/, or in the first two path segments.
        start("/get.php?username=u&password=p&output=m3u8");
        assertEquals("/player_api.php u:p", requests().get(1));
        assertEquals(1, prefs().getInt("live_stream_format" + PrefsManager.playlistKey, 0));
        start("/playlist/u/p/m3u_plus?output=m3u8");
        assertEquals("/playlist/u/p/player_api.php u:p", requests().get(1));
        start("/u/p/1?output=m3u8");
        assertEquals("/u/p/player_api.php u:p", requests().get(1));
    }

    @Test
    public void m3uLoadGroupsIgnoringCaseAndMissingPlaylistFails() throws Exception {
        // The M3U entries get no stream id; Kids and News take ids 0 and 1 in sorted order, and C
        // from news joins News.
        assertEquals(Activity.RESULT_OK, result(start("/list.m3u")));
        assertEquals("live_category 2000 All (default)\nlive_category 1000 Recently Viewed (default)\n"
                + "live_category 3000 Favorites (default)\nlive_category 0 Kids\nlive_category 1 News\n"
                + "live null A category 1 http://h/a\nlive null B category 0 http://h/b\nlive null C category 1 http://h/c\n",
                AppLauncher.stored());
        assertNull(ShadowToast.getTextOfLatestToast());
        StartActivity activity = start("/missing.m3u");
        assertEquals(Activity.RESULT_CANCELED, result(activity));
        assertEquals(activity.getString(R.string.network_error), ShadowToast.getTextOfLatestToast());
    }
}
