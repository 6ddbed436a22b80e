/*
 * Runnable that opens IntroductionActivity and then finishes the start activity, so Back from the
 * introduction does not return to it.
 */
package au.com.dradatix.nab.Activity;

import android.content.Intent;

class StartIntroductionRunnable implements Runnable {
    final StartActivity activity;
    StartIntroductionRunnable(StartActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        Intent intent = new Intent(activity, IntroductionActivity.class);
        activity.startActivity(intent);
        activity.finish();
    }
}
