/*
 * Handles an image picked from the gallery. It opens the returned URI through the activity's
 * content resolver, decodes it to a bitmap and JPEG-encodes it at quality 100. It then starts an
 * upload with the token and hands the bitmap to the callback. Only request code 3880 with a
 * successful result is acted on.
 */
package au.com.dradatix.nab.signup;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import au.com.dradatix.nab.Activity.ActivityResultListener;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.utils.UploadTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class GalleryPickListener implements ActivityResultListener {
	final ActivitySignUpView owner;
	final String token;
	final ValueCallback callback;

	GalleryPickListener(ActivitySignUpView owner, String token, ValueCallback callback) {
		this.owner = owner;
		this.token = token;
		this.callback = callback;
	}

	@Override
	public void handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3880 && resultCode == Activity.RESULT_OK) {
			Uri selectedImageUri = data.getData();

			ContentResolver cr = owner.activity.getContentResolver();
			Bitmap bm;
			try (InputStream input = cr.openInputStream(selectedImageUri)) {
				// The input stream is closed when this block ends. A URI that cannot be opened is
				// sent to onError.
				bm = BitmapFactory.decodeStream(input);
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				// decodeStream returns null for data it cannot decode, and the assert takes effect
				// only when assertions are enabled.
				assert bm != null;
				bm.compress(Bitmap.CompressFormat.JPEG, 100, stream);

				byte[] byteArray = stream.toByteArray();
				new UploadTask(token, byteArray).execute();
				callback.onResult(bm);
			} catch (IOException | SecurityException e) {
				callback.onError(e);
			}
		}
	}
}
