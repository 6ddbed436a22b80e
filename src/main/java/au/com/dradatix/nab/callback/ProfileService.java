/*
 * Declares asynchronous profile operations: loading session state for the current or a given user,
 * fetching a card with optional caching, updating the profile, and loading avatar and thumbnail
 * bitmaps from URLs. Every result arrives through a ValueCallback.
 */
package au.com.dradatix.nab.callback;

import android.graphics.Bitmap;

import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.UpdateProfile;
import au.com.dradatix.nab.model.SessionState;

public interface ProfileService {
    void fetchUserState(ValueCallback<SessionState> valueCallback);
    void fetchUserStateFor(String userId, ValueCallback<SessionState> valueCallback);
    void fetchCard(String uid, ValueCallback<Card> cardValueCallback, boolean canCache);
    void updateProfile(ValueCallback<UpdateProfile> valueCallback);
    void loadAvatar(String url, ValueCallback<Bitmap> callback);
    void loadThumbnail(String url, ValueCallback<Bitmap> callback);
}
