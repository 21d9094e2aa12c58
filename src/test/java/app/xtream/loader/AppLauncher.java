package app.xtream.loader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.widget.Toast;

import data.AppDataManager;
import data.Category;
import data.Stream;

import flix.pro.player.apps.XtreamPlayerAPP;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import settings.PrefsManager;

/**
 * Starts the app on the playlist URLs of -Durl (separated by spaces, one after the other) and
 * prints what each load ended with and what it stored. Left out of the plain test run.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /** Starts the launcher activity on url and runs the main looper until it finishes or 60 s pass. */
    static StartActivity start(String url) throws InterruptedException {
        Intent intent = new Intent(Intent.ACTION_MAIN, Uri.parse(url));
        StartActivity activity = Robolectric.buildActivity(StartActivity.class, intent).setup().get();
        for (long end = System.currentTimeMillis() + 60000; !activity.isFinishing() && System.currentTimeMillis() < end; Thread.sleep(10)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    /** Every stored category, then every stored stream, a line each. */
    static String stored() {
        StringBuilder lines = new StringBuilder();
        for (Category category : AppDataManager.getInstance().database.findAll(Category.class)) {
            lines.append(category.categoryType + " " + category.categoryId + " " + category.categoryName + (category.isDefault ? " (default)" : "") + "\n");
        }
        for (Stream stream : AppDataManager.getInstance().database.findAll(Stream.class)) {
            lines.append(stream.streamType + " " + stream.streamId + " " + stream.name + " category " + stream.categoryId + (stream.url == null ? "" : " " + stream.url) + "\n");
        }
        return lines.toString();
    }

    @Test
    public void launch() throws InterruptedException {
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        int shown = 0;
        for (String url : System.getProperty("url", "").trim().split(" +")) {
            StartActivity activity = start(url);
            int code = shadowOf(activity).getResultCode();
            System.out.println(url + ": " + (!activity.isFinishing() ? "still loading" : code == Activity.RESULT_OK ? "RESULT_OK" : "RESULT_CANCELED"));
            for (; shown < toasts.size(); shown++) {
                System.out.println("  toast: " + ReflectionHelpers.getField(Shadow.extract(toasts.get(shown)), "text"));
            }
        }
        System.out.print(stored());
        System.out.println("preferences " + new PrefsManager(XtreamPlayerAPP.getInstance()).sharedPreferences.getAll());
        System.out.println("timeFormat " + XtreamPlayerAPP.timeFormat + ", serverTimeOffset " + XtreamPlayerAPP.serverTimeOffset);
    }
}
