/*
 * Stand-in for the support library's android.support.v4.app.FragmentActivity: a platform activity
 * whose support fragment manager hands on to the activity's own platform fragment manager, so the
 * fragments follow the activity's lifecycle and Back pops their back stack.
 */
package android.support.v4.app;

import android.app.Activity;

public class FragmentActivity extends Activity {
    private FragmentManager supportFragmentManager;

    public FragmentManager getSupportFragmentManager() {
        if (supportFragmentManager == null) {
            supportFragmentManager = new FragmentManager(getFragmentManager());
        }
        return supportFragmentManager;
    }
}
