/*
 * Declares the Retrofit calls of an Xtream-style panel, with Gson turning JSON bodies into
 * JsonObject, Category and Stream lists. get fetches any absolute URL as a raw body. authenticate
 * calls player_api.php under a path the caller gives. Each list call adds its action to
 * player_api.php at the host root, with the credentials as query parameters.
 */
package api;

import com.google.gson.JsonObject;

import data.Category;
import data.Stream;

import java.util.List;

import okhttp3.HttpUrl;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.Url;

/** The player API of an Xtream-style panel. */
public interface ApiClient {
    /** The service at the root of serverUrl's host; throws for a URL that is not http(s). */
    static ApiClient create(String serverUrl) {
        return new Retrofit.Builder()
                .baseUrl(HttpUrl.get(serverUrl).resolve("/"))
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ApiClient.class);
    }

    @GET
    Call<ResponseBody> get(@Url String url);

    /**
     * encoded = true keeps the slashes in basePath, so "playlist/u/p" gives
     * /playlist/u/p/player_api.php rather than one escaped segment.
     */
    @GET("{basePath}/player_api.php")
    Call<JsonObject> authenticate(@Path(value = "basePath", encoded = true) String basePath, @Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_categories")
    Call<List<Category>> getVodCategories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_categories")
    Call<List<Category>> getLiveCategories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series_categories")
    Call<List<Category>> getSeriesCategories(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_live_streams")
    Call<List<Stream>> getLiveStreams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_vod_streams")
    Call<List<Stream>> getVodStreams(@Query("username") String username, @Query("password") String password);

    @GET("player_api.php?action=get_series")
    Call<List<Stream>> getSeriesStreams(@Query("username") String username, @Query("password") String password);
}
