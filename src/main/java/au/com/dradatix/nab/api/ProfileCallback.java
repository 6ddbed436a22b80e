package au.com.dradatix.nab.api;

import au.com.dradatix.nab.ApiObject.Profile;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

/**
 * Finishes a customer login: fills the photo and card flags from the profile, then reports to the
 * original caller.
 */
class ProfileCallback implements ValueCallback<Profile> {
    final UserAuthCallback parent;
    final SessionState session;

    ProfileCallback(UserAuthCallback parent, SessionState session) {
        this.parent = parent;
        this.session = session;
    }

    @Override
    public void onResult(Profile profile) {
        session.setHasPhoto(profile.getAvatarURL() != null);
        // Has a card when the profile has at least one card; a null card list would throw here.
        session.setHasCard(profile.getCards().size() != 0);
        parent.callback.onResult(session);
    }

    @Override
    public void onError(Exception e) {
        parent.callback.onError(e);
    }
}
