/*
 * Profile screen view: it shows a picked or loaded photo, a downloaded photo, and the upload
 * toggle state together with the photo URL.
 */
package au.com.dradatix.nab.presenter.account;

import android.graphics.Bitmap;

import au.com.dradatix.nab.presenter.View;

public interface ProfileView extends View<ProfilePresenter, ProfileView> {
    void showPhoto(Bitmap bitmap);

    void showUploadState(boolean isChecked, String photoUrl);

    void showDownloadedPhoto(Bitmap bitmap);
}
