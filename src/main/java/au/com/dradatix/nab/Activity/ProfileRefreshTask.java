/*
 * Runnable that closes all open drawers of the ProfileActivity drawer layout.
 */
package au.com.dradatix.nab.Activity;

class ProfileRefreshTask implements Runnable {
    private final ProfileActivity activity;

    ProfileRefreshTask(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.drawerLayout.closeDrawers();
    }
}
