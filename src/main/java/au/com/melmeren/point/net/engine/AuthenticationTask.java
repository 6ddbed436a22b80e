/*
 * Builds one authentication request and maps its outcome to a single AuthCallback. buildRequest
 * reads the API key, username and package name from the manifest metadata, falling back to
 * AppPreferences, then saves them back and wraps them in an AuthenticationRequest with Android
 * DeviceCredentials. If any value is still missing, it reports a fatal error and returns null
 * instead of an envelope. onError and onResponse turn a transport failure or the server's reply
 * into exactly one callback, or none for unrecognised responses.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import au.com.melmeren.messages.core.model.base.AuthenticationSuccessResponse;
import au.com.melmeren.messages.core.model.base.AuthenticationErrorResponse;
import au.com.melmeren.messages.core.model.base.AuthenticationRequest;
import au.com.melmeren.messages.core.model.named.GenericFailureResponse;
import au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials;
import au.com.melmeren.point.BDAuthenticationError;
import au.com.melmeren.api.message.response.Response;

// one off request to authenticate the app
final class AuthenticationTask extends ServerRequestThread {

	/**
	 * Receives the outcome: onFatalError for missing credentials, transport errors and AuthenticationErrorResponse
	 * responses; onTransientError for TextValue responses.
	 */
	private final AuthCallback callback;

	AuthenticationTask(Context context, AuthCallback callback){
		super(context);
		this.callback = callback;
	}

	@Override
	RequestEnvelope buildRequest() {

		// All three stay null unless the manifest has metadata. A failed package lookup is only
		// printed, which leaves them null for the fallback below.
		String apiKey = null;
		String username = null;
		String packageName = null;
		//load the SDK Key from the AndroidManifest.xml file manifest section
		try {
			PackageManager packageManager = context.getPackageManager();
			// GET_META_DATA is needed for metaData to be filled in; without it that bundle is
			// null.
			ApplicationInfo applicationInfo = packageManager.getApplicationInfo( context.getPackageName(), PackageManager.GET_META_DATA);
			//check that the application metadata is not null
			if (applicationInfo.metaData != null) {
				apiKey = applicationInfo.metaData.getString("au.com.melmeren.pointapi.key");
				username = applicationInfo.metaData.getString("au.com.melmeren.pointapi.username");
				packageName = context.getPackageName();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// The fallback replaces all three values together. For example, a manifest that gives a
		// key but no username ends up using the stored key, package and address as one set.
		if ((apiKey == null) || (packageName == null) || (username == null)) {
			// fetch all required data in one shot
			AppPreferences settings = AppPreferences.getInstance(context);
			apiKey = settings.getApiKey();
			packageName = settings.getPackageName();
			username = settings.getMailAddress();
		}

		if ((apiKey != null) && (username != null) && (packageName != null)) {
			AuthenticationRequest request = new AuthenticationRequest();
			DeviceCredentials appDetails = new DeviceCredentials();
			appDetails.setApiKey(apiKey);
			appDetails.setPackageName(packageName);
			appDetails.setName(username);
			appDetails.setPlatformName("Android");
			request.setCredentials(appDetails);
			request.setVersion(protocolVersion);
			// back up the credentials now
			AppPreferences.getInstance(context).saveCredentials(packageName, apiKey, username);
			// Credentials are saved before returning, so values that worked here become the stored
			// fallback the next time the manifest lacks them.
			return new RequestEnvelope(request, 1);
		} else {
			// With no usable credentials, the callback is told at once and no request is sent.
			callback.onFatalError(new BDAuthenticationError("No credentials provided"));
			return null;
		}

	}

	@Override
	void onError(String message) {
		callback.onFatalError(new BDAuthenticationError(message));
	}

	@Override
	void onResponse(String request, Response response) {
		// Only three response types are handled; any other response produces no callback at all.
		if (response instanceof AuthenticationSuccessResponse) {
			callback.onAuthenticated();
			Log.i(BlueDotPointService.TAG, "Authentication successful");
		} else if (response instanceof AuthenticationErrorResponse) {
			// A server rejection is reported as fatal, using the response's message text.
			callback.onFatalError(new BDAuthenticationError(((AuthenticationErrorResponse) response).getMessage()));
		} else if (response instanceof GenericFailureResponse) {
			// A generic failure is passed on as transient, using its reason as the message.
			callback.onTransientError(new BDAuthenticationError(((GenericFailureResponse) response).getReason()));
		}
	}

}
