/*
 * Carries out each sign-up step by opening a screen for a result: mobile verification, personal
 * details, card entry, photo upload, camera capture and gallery pick. Every method first registers
 * a result listener on the activity and then starts the screen with its own request code. That
 * listener checks the same code before acting. The listeners hold this object to reach its
 * activity, api and messages fields, and they report back through the ValueCallback they were
 * given.
 */
package au.com.dradatix.nab.signup;

import android.content.Intent;
import android.graphics.Bitmap;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.Activity.BaseActivity;
import au.com.dradatix.nab.Activity.PersonalDetailsActivity;
import au.com.dradatix.nab.Activity.UploadPhotoActivity;
import au.com.dradatix.nab.Activity.VerifyMobileNumberActivity;
import au.com.dradatix.nab.ApiObject.Card;
import au.com.dradatix.nab.ApiObject.UpdateProfile;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.utils.ErrorDialog;
import au.com.dradatix.nab.utils.SecureStore;

import com.braintreepayments.api.PaymentRequest;

public class ActivitySignUpView implements ProfileService {
	static final String TAG = ActivitySignUpView.class.getSimpleName();
	SecureStore preferences;
	BaseActivity activity;
	ErrorDialog messages;
	CallbackMerchantApi api;

	public ActivitySignUpView(BaseActivity activity, SecureStore preferences, CallbackMerchantApi api, ErrorDialog messages) {
		this.activity = activity;
		this.preferences = preferences;
		this.api = api;
		this.messages = messages;
	}

	@Override
	public void fetchUserState(final ValueCallback<SessionState> callback) {
		// The listener is set before the screen starts so that it is in place when the result
		// returns. 3789 must match the code that VerifyMobileResultListener checks.
		activity.setActivityResultListener(new VerifyMobileResultListener(this, callback));
		Intent intent = new Intent(activity, VerifyMobileNumberActivity.class);

		activity.startActivityForResult(intent, 3789);
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

	}

	@Override
	public void fetchUserStateFor(String smsToken, final ValueCallback<SessionState> callback) {

		activity.setActivityResultListener(new PersonalDetailsResultListener(this, callback));
		Intent intent = new Intent(activity, PersonalDetailsActivity.class);
		// PersonalDetailsActivity receives the SMS token from the verify step under the key
		// "sms_token".
		intent.putExtra("sms_token", smsToken);
		// Request code 3790 is the one PersonalDetailsResultListener waits for.
		activity.startActivityForResult(intent, 3790);
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
	}

	@Override
	public void fetchCard(String token, final ValueCallback<Card> callback, boolean fromSettings) {

		activity.setActivityResultListener(new PaymentResultListener(this, callback));

		// The client token comes from the presenter, and submitButtonText sets the label on the
		// payment screen's submit button.
		PaymentRequest paymentRequest = new PaymentRequest().clientToken(token).submitButtonText("Add Card");
		activity.startActivityForResult(paymentRequest.getIntent(activity), 3702);
		// The presenter passes its isCustomer flag as fromSettings. Existing customers are
		// therefore tracked under the add-payment-method screen name, and new users under the
		// sign-up one.
		if (fromSettings) {
			activity.trackScreen("Add Payment Method");
		} else {
			activity.trackScreen("Sign-up - Payment Method");
		}
	}

	@Override
	public void updateProfile(final ValueCallback<UpdateProfile> callback) {

		activity.setActivityResultListener(new UploadPhotoResultListener(this, callback));
		// 3701 is the code matched by UploadPhotoResultListener.
		activity.startActivityForResult(new Intent(activity, UploadPhotoActivity.class), 3701);
		activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_out);

	}

	@Override
	public void loadAvatar(String token, ValueCallback<Bitmap> callback) {

		activity.setActivityResultListener(new CameraCaptureListener(this, token, callback));

		// Without an output location, the camera returns its picture as a bitmap in the result
		// extras, which CameraCaptureListener reads under request code 3881.
		Intent takePictureIntent = new Intent(android.provider.MediaStore.ACTION_IMAGE_CAPTURE);

		activity.startActivityForResult(takePictureIntent, 3881);
	}

	@Override
	public void loadThumbnail(String token, final ValueCallback<Bitmap> callback) {
		activity.setActivityResultListener(new GalleryPickListener(this, token, callback));
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_GET_CONTENT);
		intent.setType("image/*");
		// The picker returns a content URI for one image, which GalleryPickListener opens under
		// code 3880.
		activity.startActivityForResult(intent, 3880);
	}

}
