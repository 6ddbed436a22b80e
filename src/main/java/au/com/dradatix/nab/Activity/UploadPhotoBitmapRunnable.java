/*
 * Runnable that shows a downloaded bitmap scaled to the measured photo view size, or a short toast
 * when the bitmap is null.
 */
package au.com.dradatix.nab.Activity;

import android.graphics.Bitmap;
import android.widget.Toast;

class UploadPhotoBitmapRunnable implements Runnable {
    final UploadPhotoActivity activity;
    final Bitmap bitmap;

    UploadPhotoBitmapRunnable(UploadPhotoActivity activity, Bitmap bitmap) {
        this.activity = activity;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // Scaling uses photoWidth and photoHeight, which are 0 if the view has not been measured
        // yet.
        if (bitmap != null) {
            activity.photoView.setImageBitmap(activity.bitmapResizer.transform(bitmap, activity.photoWidth, activity.photoHeight));
        } else {
            Toast.makeText(activity, "Image Does Not exist or Network Error", Toast.LENGTH_SHORT).show();
        }
    }
}
