/*
 * Stand-in for the support library's android.support.v4.app.FragmentTransaction: hands each step on
 * to a platform android.app.FragmentTransaction, with the support fragments' platform Hosts.
 * As in the support library, custom animations apply to the steps added after them.
 */
package android.support.v4.app;

public class FragmentTransaction {
    final android.app.FragmentTransaction platform;

    FragmentTransaction(android.app.FragmentTransaction platform) {
        this.platform = platform;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        platform.add(containerViewId, fragment.host, tag);
        return this;
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        platform.replace(containerViewId, fragment.host);
        return this;
    }

    public FragmentTransaction remove(Fragment fragment) {
        platform.remove(fragment.host);
        return this;
    }

    public FragmentTransaction hide(Fragment fragment) {
        platform.hide(fragment.host);
        return this;
    }

    public FragmentTransaction show(Fragment fragment) {
        platform.show(fragment.host);
        return this;
    }

    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        // The platform loads only animator resources, while the support library also accepts view
        // animation resources.
        platform.setCustomAnimations(enter, exit);
        return this;
    }

    public FragmentTransaction addToBackStack(String name) {
        platform.addToBackStack(name);
        return this;
    }

    public FragmentTransaction setTransition(int transition) {
        platform.setTransition(transition);
        return this;
    }

    public int commit() {
        return platform.commit();
    }
}
