/*
 * Records itself on creation, so getInstance returns null until onCreate has run, and holds
 * app-wide static values.
 */
package flix.pro.player.apps;

import android.app.Application;

public class XtreamPlayerAPP extends Application {
    private static XtreamPlayerAPP instance;
    /** Server time less device time, in milliseconds. */
    public static long serverTimeOffset;
    public static String timeFormat;

    public static XtreamPlayerAPP getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }
}
