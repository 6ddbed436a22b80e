/*
 * Runnable that shows a loaded bitmap in the profile photo, scaled to the photo size, or shows a
 * short toast when no bitmap arrived.
 */
package au.com.dradatix.nab.Activity;

import android.graphics.Bitmap;
import android.widget.Toast;

class ProfileImageSetTask implements Runnable {
    private final ProfileActivity activity;
    private final Bitmap bitmap;

    ProfileImageSetTask(final ProfileActivity activity, final Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A null bitmap is treated as failure. The target size is whatever ProfilePreDrawListener
        // stored in photoWidth and photoHeight.
        if (bitmap != null) {
            activity.photo.setImageBitmap(
                    activity.imageScaler.transform(bitmap, activity.photoWidth, activity.photoHeight));
        }
        else {
            Toast.makeText(activity, "Image Does Not exist or Network Error",Toast.LENGTH_SHORT).show();
        }
    }
}
