/*
 * Stand-in for the support library's AppCompatActivity (android.support.v7.app), which cannot be
 * had here. Called members only; the action bar is handed on to the framework's
 * Activity.setActionBar with the screen's own Toolbar.
 */
package android.support.v7.app;

import android.app.Activity;
import android.support.v7.widget.Toolbar;

public class AppCompatActivity extends Activity {

    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
    }

    public ActionBar getSupportActionBar() {
        android.app.ActionBar bar = getActionBar();
        // A new wrapper is made on every call, unlike AppCompatActivity, which hands back the same
        // ActionBar.
        return bar == null ? null : new ActionBar(bar);
    }
}
