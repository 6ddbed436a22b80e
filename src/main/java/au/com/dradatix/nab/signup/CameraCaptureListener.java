/*
 * Handles the camera result for request code 3881. It JPEG-encodes the returned bitmap at quality
 * 100, starts an upload of those bytes with the token, and hands the bitmap to the callback.
 * Cancelled results and other request codes make no callback.
 */
package au.com.dradatix.nab.signup;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;

import au.com.dradatix.nab.Activity.ActivityResultListener;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.utils.UploadTask;

import java.io.ByteArrayOutputStream;

class CameraCaptureListener implements ActivityResultListener {
	final ActivitySignUpView owner;
	final String token;
	final ValueCallback callback;

	CameraCaptureListener(ActivitySignUpView owner, String token, ValueCallback callback) {
		this.owner = owner;
		this.token = token;
		this.callback = callback;
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3881 && resultCode == Activity.RESULT_OK) {
			// the camera returns the picture in the "data" extra
			try {
				Bitmap bm = (Bitmap) data.getExtras().get("data");
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				assert bm != null;
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);
				byte[] byteArray = stream.toByteArray();
				new UploadTask(token, byteArray).execute();
				callback.onResult(bm);
			} catch (SecurityException e) {
				// Only a SecurityException is routed to onError; other exceptions propagate out of
				// this method.
				callback.onError(e);
			}
		}
	}
}
