/*
 * Gives each subclass a PrefsManager, which is set only once onCreate has run.
 */
package ui;

import android.app.Activity;
import android.os.Bundle;

import settings.PrefsManager;

public abstract class BaseActivity extends Activity {
    public PrefsManager prefs;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.prefs = new PrefsManager(this);
    }
}
