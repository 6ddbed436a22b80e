/*
 * Defines the asynchronous operations the profile presenter asks of its model: session reset and
 * logout, profile load and update, card add and remove, photo upload and image loading. Every
 * operation reports back through a callback rather than a return value, so results arrive later.
 * ProfileModelImpl implements it by wrapping each callback before handing the request to the API
 * or ProfileService.
 */
package au.com.dradatix.nab.profile;

import android.graphics.Bitmap;

import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.ApiObject.UpdateProfile;
import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.presenter.Model;

public interface ProfileModel extends Model<ProfilePresenter, ProfileModel> {
    void reset();
    void updateProfile(UpdateProfile request, ValueCallback<Profile> callback);
    void logout(CompletionCallback completionCallback);
    void fetchClientToken(ValueCallback<String> callback);
    void removeCard(String nonce, CompletionCallback callback);
    void addCard(String nonce, ValueCallback<Card> callback);
    void loadProfile(ValueCallback<Profile> callback);
    void loadCardImage(String uri, ValueCallback<Bitmap> callback);
    void requestPhotoUpload(ValueCallback<UploadPhoto> callback);
    void loadThumbnail(String uri, ValueCallback<Bitmap> callback);
    void downloadPhoto(String uri, ValueCallback<Bitmap> callback);
}
