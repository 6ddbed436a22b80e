/*
 * Drives sign-in and sign-up. It looks up the user's state, sends non-customers through personal
 * details, and then routes to whichever of photo upload and card entry is missing before
 * completing. The view opens the screens, and the callback classes in this package call back into
 * proceed, verifySms and routeStep. The client token and the customer flag are fields written by
 * those callbacks and read when the card screen opens.
 */
package au.com.dradatix.nab.signup;

import au.com.dradatix.nab.callback.AuthService;
import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.callback.UserStateLoader;
import au.com.dradatix.nab.utils.SecureStore;

public class SignUpPresenter implements AuthService {

	private static final String TAG = SignUpPresenter.class.getSimpleName();
	/**
	 * Stays empty until BrainTreeTokenCallback or signInDetailed writes a token; proceed passes
	 * whatever value it holds at that moment.
	 */
	String clientToken = "";
	au.com.dradatix.nab.api.CallbackMerchantApi api;
	boolean isCustomer;

	public SignUpPresenter(final au.com.dradatix.nab.api.CallbackMerchantApi api, final ProfileService view,
			final SecureStore preferences, final UserStateLoader stateChecker) {
		this.api = api;
		this.view = view;
		this.preferences = preferences;
		this.stateChecker = stateChecker;
	}

	private void fetchClientToken() {
		api.fetchClientToken(new BrainTreeTokenCallback(this));
	}

	final void proceed(final CompletionCallback callback) {

		view.fetchCard(clientToken, new CardSavedCallback(this, callback), isCustomer);
	}

	void verifySms(final boolean smsFlow, final String smsToken, final CompletionCallback callback) {

		view.fetchUserStateFor(smsToken, new CardStatusCallback(this, callback, smsFlow));
	}

	@Override
	public void signIn(final boolean smsFlow, final CompletionCallback callback) {
		fetchClientToken();
		stateChecker.loadUserState(new CustomerStatusCallback(this, smsFlow, callback));
	}

	/**
	 * Missing photo is handled first, then missing card. When both are already present, the flow
	 * completes at once and stores both flags.
	 */
	public void routeStep(boolean hasPhoto, boolean hasCard, CompletionCallback callback) {
		if (!hasPhoto) {
			// hasCard fills the third argument, so a user who already has a card skips the card
			// screen after the photo. With hasPhoto false and hasCard true, only the photo screen
			// opens.
			view.updateProfile(new ProfileUpdateCallback(this, callback, hasCard));
		} else if (!hasCard) {
			preferences.put("has_photo", "yes");
			proceed(callback);

		} else {
			preferences.put("has_photo", "yes");
			preferences.put("has_card", "yes");
			callback.onComplete();
		}
	}

	@Override
	public void signInDetailed(boolean hasPhoto, boolean hasCard, String token, CompletionCallback callback) {
		// The given token replaces any fetched one before routing, so a later card screen uses it.
		this.clientToken = token;
		routeStep(hasPhoto, hasCard, callback);
	}

	SecureStore preferences;
	private UserStateLoader stateChecker;
	private ProfileService view;
}
