/*
 * Posted to the UI thread to report a failed load step. Types 0, 1 and 2 each show a short
 * network-error toast using the application context. Every other type ends the load by calling
 * onLoadComplete(false) on the activity.
 */
package app.xtream.loader;

import android.widget.Toast;

import flix.pro.iptv.R;

public final class ErrorRunnable implements Runnable {
    /**
     * Selects the action in run(). LiveLoadCallback posts type 2 for the toast and then type 5 to
     * end the load.
     */
    public final int type;
    public final PlaylistLoadActivity activity;

    public ErrorRunnable(PlaylistLoadActivity activity, int type) {
        this.type = type;
        this.activity = activity;
    }

    @Override // java.lang.Runnable
    public final void run() {
        switch (this.type) {
            case 0:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                break;
            case 1:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                break;
            case 2:
                Toast.makeText(this.activity.getApplicationContext(), this.activity.getResources().getString(R.string.network_error), Toast.LENGTH_SHORT).show();
                break;
            case 3:
                this.activity.onLoadComplete(false);
                break;
            case 4:
                this.activity.onLoadComplete(false);
                break;
            default:
                this.activity.onLoadComplete(false);
                break;
        }
    }
}
