/*
 * Runs just before the profile photo is drawn, when its measured size is known. It records that
 * width and height on the activity and shows the empty_profile placeholder scaled to fit.
 */
package au.com.dradatix.nab.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewTreeObserver;

import au.com.dradatix.dash.R;

class ProfilePreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    private final ProfileActivity activity;

    ProfilePreDrawListener(final ProfileActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Unregistering first makes this run only once, so later draws do not decode the
        // placeholder again and replace a loaded photo.
        activity.photo.getViewTreeObserver().removeOnPreDrawListener(this);

        activity.photoWidth = activity.photo.getMeasuredWidth();
        activity.photoHeight = activity.photo.getMeasuredHeight();

        final Bitmap bitmap = BitmapFactory.decodeResource(activity.getResources(), R.drawable.empty_profile);
        activity.photo.setImageBitmap(activity.imageScaler.transform(bitmap, activity.photoWidth, activity.photoHeight));

        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
