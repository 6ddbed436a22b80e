/*
 * Drives the profile screen. Each action shows progress where needed, calls ProfileModel, and
 * hands the reply to a callback class that updates the view and this presenter's package-visible
 * fields. Those callbacks set profile and avatarUrl after loads, and uploadUrl and uploadToken
 * after requestPhotoUpload, which later calls then read. SecureStore holds the access token and
 * the edit-mode flag used to pick the view.
 */
package au.com.dradatix.nab.profile;

import android.graphics.Bitmap;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.ApiObject.UpdateProfile;
import au.com.dradatix.nab.callback.AuthService;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model2.QueuedOrder;
import au.com.dradatix.nab.presenter.BasePresenter;
import au.com.dradatix.nab.utils.SecureStore;

import java.util.ArrayList;
import java.util.List;

public class ProfilePresenterImpl
        extends BasePresenter<ProfileView, ProfileModel, ProfilePresenter>
        implements ProfilePresenter {

    private final static String TAG = ProfilePresenterImpl.class.getSimpleName();
    /**
     * uploadToken and uploadUrl stay null until UploadUrlCallback succeeds.
     */
    String uploadToken;
    String uploadUrl;
    String avatarUrl;
    Profile profile;
    private SecureStore preferences;
    private AuthService authManager;

    public ProfilePresenterImpl(ProfileModel model, SecureStore preferences, AuthService authManager) {
        super(model);
        this.preferences = preferences;
        this.authManager = authManager;
    }

    @Override
    public void removeCard(final String nonce) {
        getView().showProgress();
        getModel().removeCard(nonce, new RemoveCardCallback(this));
    }

    @Override
    public void saveProfile(String fullName, String nickname, String phone,
                            boolean createNew, String streetAddress) {
        // fullName needs at least two space-separated words, since names[1] is read without a
        // length check. For example, "Ann Marie Lee" gives first name "Ann" and last name "Marie
        // Lee".
        String[] names = fullName.split(" ");
        String firstName = names[0];
        String lastName = names[1];
        for (int i = 2; i < names.length; i++)
            lastName += (" " + names[i]);
        // With createNew, the uploaded photo's URL replaces the avatar URL; otherwise the last
        // loaded profile's URL is sent.
        if (createNew) avatarUrl = uploadUrl;

        UpdateProfile request = new UpdateProfile(firstName, lastName, nickname, phone, avatarUrl, streetAddress);
        getModel().updateProfile(request, new ProfileSaveCallback(this));
    }

    @Override
    public void choosePhoto(String item) {
        ValueCallback<Bitmap> callback = new PhotoPickCallback(this);

        // Only these three labels are handled, and any other string does nothing. Both photo
        // options pass uploadToken as the image URI.
        switch (item) {
            case "Take photo":
                getModel().loadCardImage(uploadToken, callback);
                break;
            case "Choose from gallery":
                getModel().loadThumbnail(uploadToken, callback);
                break;
            case "Cancel":
                break;
        }
    }

    @Override
    public void setEditEnabled(boolean value) {
        preferences.put("is_edit_enabled", value ? "enabled" : "disabled");
    }

    @Override
    public void onResume() {
        super.onResume();
        if (preferences.get("access_token") == null) {
            profile = null;
            getView().showSignedOut();
        } else {
            getModel().reset();

            String enabled = preferences.get("is_edit_enabled");
            // A missing flag counts as view mode. Only view mode loads the profile, so edit mode
            // keeps the profile already held.
            if (enabled != null && !(enabled.equals("disabled"))) {
                getView().showEditMode();
            } else {
                getView().showViewMode();
                getModel().loadProfile(new ProfileFetchCallback(this));
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (profile != null) {
            int cardCount = profile.getCards().size();
            // Written only while a profile is held; for example, no cards and a null avatar URL
            // store "no" for both.
            preferences.put("has_card", cardCount == 0 ? "no" : "yes");
            preferences.put("has_photo", profile.getAvatarURL() == null ? "no" : "yes");
        }
    }

    @Override
    public List<QueuedOrder> getMenuItems() {
        List<QueuedOrder> items = new ArrayList<>();
        items.add(new QueuedOrder(R.drawable.ic_list, "Drinks Menu" ));
        items.add(new QueuedOrder(R.drawable.ic_perm_identity_white_24dp, "Profile"));
        items.add(new QueuedOrder(R.drawable.ic_help_white_24dp, "Help"));
        items.add(new QueuedOrder(R.drawable.ic_list_white_24dp, "Order History"));
        return items;
    }

    @Override
    public void checkLogin() {
        String token = preferences.get("access_token");
        // The model is reset whether or not a token is present.
        getModel().reset();
        if (token == null) {
            getView().showSignedOut();
        } else {
            getView().showSignedIn();
        }
    }

    @Override
    public void reloadProfile() {
        // Progress shows only for a first load; an existing profile refreshes without it.
        if (profile == null) {
            getView().showProgress();
        }
        getModel().loadProfile(new ProfileRefreshCallback(this));
    }

    @Override
    public void downloadAvatar() {
        // avatarUrl comes from the last ProfileFetchCallback or ProfileRefreshCallback result.
        getModel().downloadPhoto(avatarUrl, new AvatarDownloadCallback(this));
    }

    @Override
    public void signIn() {
        authManager.signIn(true, new SignInCallback(this));
    }

    @Override
    public void logOut() {
        getView().showProgress();
        getModel().logout(new LogoutCallback(this));
    }

    @Override
    public void requestPhotoUpload() {
        getModel().requestPhotoUpload(new UploadUrlCallback(this));
    }

    @Override
    public void addCard() {
        getView().showProgress();
        getModel().fetchClientToken(new AddCardStartCallback(this));
    }
}
