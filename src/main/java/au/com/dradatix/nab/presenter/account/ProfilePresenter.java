/*
 * Profile screen presenter. The upload toggle, the camera, storage and upload buttons, and a
 * received photo URL each start a model request.
 */
package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.nab.presenter.Presenter;

public interface ProfilePresenter extends Presenter<ProfileView, PhotoModel, ProfilePresenter> {
    void onToggleChanged(Boolean isChecked);

    void onPhotoUrlReceived(String url);

    void onCameraClicked();

    void onUploadClicked();

    void onStorageClicked();
}
