/*
 * Lists the actions the profile screen can request: editing and saving details, choosing and
 * uploading photos, adding and removing cards, signing in and out, and reloading the profile.
 * ProfilePresenterImpl handles each one by calling the model and applying the reply in a callback.
 */
package au.com.dradatix.nab.profile;

import java.util.List;

import au.com.dradatix.nab.model2.QueuedOrder;
import au.com.dradatix.nab.presenter.Presenter;

public interface ProfilePresenter extends Presenter<ProfileView, ProfileModel, ProfilePresenter> {
    void removeCard(String nonce);
    void saveProfile(String fullName, String nickname, String phone, boolean createNew, String streetAddress);
    void choosePhoto(String stringExtra);
    void setEditEnabled(boolean enabled);
    List<QueuedOrder> getMenuItems();
    void checkLogin();
    void reloadProfile();
    void downloadAvatar();
    void signIn();
    void logOut();
    void requestPhotoUpload();
    void addCard();
}
