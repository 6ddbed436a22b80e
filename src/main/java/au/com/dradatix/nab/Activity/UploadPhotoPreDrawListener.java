package au.com.dradatix.nab.Activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ViewTreeObserver;

import au.com.dradatix.dash.R;

/**
 * Runs once on first draw to read the photo view's measured size.
 */
class UploadPhotoPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final UploadPhotoActivity activity;
    UploadPhotoPreDrawListener(UploadPhotoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onPreDraw() {
        // Fetch the photo view size once it has been measured
        activity.photoView.getViewTreeObserver().removeOnPreDrawListener(this);
        activity.photoHeight = activity.photoView.getMeasuredHeight();
        activity.photoWidth = activity.photoView.getMeasuredWidth();

        Bundle bundle = activity.getIntent().getExtras();
        // No extras or no avatar URL among them gives "".
        activity.avatarUrl = bundle == null ? "" : bundle.getString("avatarURL", "");

        // Show default photo at first
        Bitmap defaultPhoto = BitmapFactory.decodeResource(activity.getResources(), R.drawable.camera);
        activity.photoView.setImageBitmap(activity.bitmapResizer.transform(defaultPhoto, activity.photoWidth, activity.photoHeight));

        // Show photo from avatar url if available, enable next button
        if (!activity.avatarUrl.equals("")) {
            Drawable btnBg = activity.getResources().getDrawable(R.drawable.btn_default_bg);
            activity.nextButton.setBackground(btnBg);
            activity.nextButton.setEnabled(true);
            activity.getPresenter().onPhotoUrlReceived(activity.avatarUrl);
        }

        // True lets the current frame draw.
        return true;
    }
}
