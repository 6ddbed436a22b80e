/*
 * Turns profile screen actions into PhotoModel requests, each answered by a callback class that
 * updates the view. PhotoUploadCallback fills upload and photoUrl, so onUploadClicked's result
 * must arrive before the camera, storage and toggle actions can see that data.
 */
package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.nab.presenter.BasePresenter;

public class ProfilePresenterImpl extends BasePresenter<ProfileView, PhotoModel, ProfilePresenter>  implements ProfilePresenter {

    /**
     * Written by PhotoUploadCallback and used as the URL for the camera and storage bitmap
     * requests.
     */
    String upload;

    String photoUrl;

    public ProfilePresenterImpl(PhotoModel model) {
        super(model);
    }

    @Override
    public void onToggleChanged(Boolean isChecked) {
        getView().showUploadState(isChecked, photoUrl);
    }

    @Override
    public void onPhotoUrlReceived(String url) {
        getModel().downloadBitmap(url, new PhotoDownloadCallback(this));
    }


    @Override
    public void onCameraClicked() {
        getModel().loadBitmap(upload, new CameraPhotoCallback(this));
    }

    @Override
    public void onUploadClicked() {
        getModel().uploadPhoto(new PhotoUploadCallback(this));
    }

    @Override
    public void onStorageClicked() {
        getModel().fetchBitmap(upload, new StoragePhotoCallback(this));
    }

}
