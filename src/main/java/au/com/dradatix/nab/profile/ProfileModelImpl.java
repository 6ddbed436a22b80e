/*
 * Implements ProfileModel by forwarding each request to CallbackMerchantApi, ProfileService or a
 * background download task, after wrapping the caller's callback in an adapter class from this
 * package. Most adapters pass results straight through. ClientTokenCallback unwraps the token
 * string, CardRemovedCallback turns a result into completion, and LogoutTokenCallback clears local
 * data before it completes.
 */
package au.com.dradatix.nab.profile;

import android.app.Activity;
import android.graphics.Bitmap;

import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.ApiObject.UpdateProfile;
import au.com.dradatix.nab.ApiObject.UploadPhoto;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.service2.FileOrderStore;
import au.com.dradatix.nab.service2.ZoneMonitor;

public class ProfileModelImpl implements ProfileModel {
    /**
     * Log tag, also used by PhotoDownloadTask.
     */
    static final String TAG = ProfileModelImpl.class.getSimpleName();
    private CallbackMerchantApi api;
    private ProfileService profileService;
    /**
     * Kept package-visible because LogoutTokenCallback reads this and zoneMonitor directly; it is
     * the context for the order store and shared preferences.
     */
    Activity activity;
    ZoneMonitor zoneMonitor;

    public ProfileModelImpl(CallbackMerchantApi api, ProfileService profileService,
                            Activity activity, ZoneMonitor zoneMonitor) {
        this.api = api;
        this.profileService = profileService;
        this.activity = activity;
        this.zoneMonitor = zoneMonitor;
    }

    @Override
    public void reset() {
        // The presenter calls this in checkLogin, and in onResume when an access token exists.
        api.rebuildService();
    }

    @Override
    public void updateProfile(UpdateProfile request, ValueCallback<Profile> callback) {
        api.updateProfile(request, new ProfileUpdateCallback(this, callback));
    }

    @Override
    public void logout(CompletionCallback completionCallback) {
        api.deleteSession(new LogoutTokenCallback(this, completionCallback));
    }

    @Override
    public void fetchClientToken(ValueCallback<String> callback) {
        // Stored orders are cleared before the token request is sent, so they are gone even if
        // that request fails.
        new FileOrderStore(activity, false).clearOrders();
        api.fetchClientToken(new ClientTokenCallback(this, callback));
    }

    @Override
    public void removeCard(String nonce, CompletionCallback callback) {
        api.deleteCard(nonce, new CardRemovedCallback(this, callback));
    }

    @Override
    public void addCard(String nonce, ValueCallback<Card> callback) {
        // The client token from fetchClientToken arrives here as nonce through
        // AddCardStartCallback.
        profileService.fetchCard(nonce, new AddCardCallback(this, callback), true);
    }

    @Override
    public void loadProfile(ValueCallback<Profile> callback) {
        api.getProfile(new ProfileLoadCallback(this, callback));
    }

    @Override
    public void loadCardImage(String uri, ValueCallback<Bitmap> callback) {
        profileService.loadAvatar(uri, new AvatarImageCallback(this, callback));
    }

    @Override
    public void requestPhotoUpload(ValueCallback<UploadPhoto> callback) {
        api.uploadPhoto(new UploadPhotoCallback(this, callback));
    }

    @Override
    public void loadThumbnail(String uri, ValueCallback<Bitmap> callback) {
        profileService.loadThumbnail(uri, new ThumbnailCallback(this, callback));
    }

    @Override
    public void downloadPhoto(final String uri, ValueCallback<Bitmap> callback) {
        // Runs on an AsyncTask, so onResult is invoked from the background thread rather than the
        // main thread.
        new PhotoDownloadTask(this, callback).execute(uri);
    }
}
