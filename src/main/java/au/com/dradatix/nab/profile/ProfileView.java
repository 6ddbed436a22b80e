/*
 * Lists the screen changes the profile presenter can request. Some come in toggling pairs:
 * progress shown or hidden, signed out or in, edit or view mode. The others each render one piece
 * of data, such as the profile, a card, the avatar or a picked photo.
 */
package au.com.dradatix.nab.profile;

import android.graphics.Bitmap;

import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.presenter.View;

/**
 * Screen side of the profile, driven by ProfilePresenterImpl and its callbacks.
 */
public interface ProfileView extends View<ProfilePresenter, ProfileView> {
    void showProgress();
    void hideProgress();
    /**
     * The error arrives as an int id rather than text, so the view turns it into a message itself.
     */
    void showError(int messageId);
    void showProfile(Profile profile);
    void showCard(Card card);
    void showAvatar(Bitmap bitmap);
    void showPickedPhoto(Bitmap bitmap);
    void showSignedOut();
    void showSignedIn();
    void showEditMode();
    void showViewMode();
}
