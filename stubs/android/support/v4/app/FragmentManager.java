/*
 * Stand-in for the support library's android.support.v4.app.FragmentManager: hands each call on to
 * a platform android.app.FragmentManager (an activity's, or a fragment's child manager), which
 * keeps the fragments, their tags and the back stack.
 */
package android.support.v4.app;

public class FragmentManager {
    final android.app.FragmentManager platform;

    FragmentManager(android.app.FragmentManager platform) {
        this.platform = platform;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(platform.beginTransaction());
    }

    public Fragment findFragmentByTag(String tag) {
        return Fragment.of(platform.findFragmentByTag(tag));
    }

    public void popBackStack() {
        platform.popBackStack();
    }

    public int getBackStackEntryCount() {
        return platform.getBackStackEntryCount();
    }
}
