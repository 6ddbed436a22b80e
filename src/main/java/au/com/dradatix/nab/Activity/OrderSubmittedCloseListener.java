/*
 * Click handler that closes the OrderSubmittedActivity when the view is tapped.
 */
package au.com.dradatix.nab.Activity;

import android.view.View;

import au.com.dradatix.dash.R;

class OrderSubmittedCloseListener implements View.OnClickListener {
    private final OrderSubmittedActivity activity;

    OrderSubmittedCloseListener(final OrderSubmittedActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final View view) {
        activity.finish();
        // This is called right after finish so the exit uses the app's activity_in/activity_out
        // animations instead of the platform default.
        activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
    }
}
