/*
 * Runnable that, when run, closes every open drawer in the menu activity's drawer layout.
 */
package au.com.dradatix.nab.Activity;

class MenuRefreshRunnable implements Runnable {
    final MenuActivity activity;
    MenuRefreshRunnable(MenuActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.drawerLayout.closeDrawers();
    }
}
