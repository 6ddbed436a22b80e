/*
 * Sends one Notification to the server as a DispatchNotificationRequest and saves it to
 * CheckinStore when delivery fails. buildRequest copies the API key, package name and mail address
 * from AppPreferences into Android DeviceCredentials and wraps the notification in a one-element
 * set. A transport error, or a response whose success flag is false, stores the notification; a
 * storage failure is only printed.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;

import au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials;
import au.com.melmeren.messages.core.model.fences.DispatchNotificationRequest;
import au.com.melmeren.messages.core.model.fences.DispatchNotificationResponse;
import au.com.melmeren.application.model.action.notification.Notification;
import au.com.melmeren.api.message.response.Response;

import java.util.HashSet;
import java.util.Set;

final class SubmitTask extends ServerRequestThread {

    private final Notification request;

	public SubmitTask(Context context, Notification request) {
		super(context);
		this.request = request;
	}

    @Override
	RequestEnvelope buildRequest() {
        DispatchNotificationRequest request = new DispatchNotificationRequest();

        // Unlike authentication, credentials come only from preferences, with no manifest lookup
        // or null check. Any value missing there is passed to the setters as it is.
        DeviceCredentials deviceInfo = new DeviceCredentials();
        deviceInfo.setApiKey(AppPreferences.getInstance(context).getApiKey());
        deviceInfo.setPackageName(AppPreferences.getInstance(context).getPackageName());
        deviceInfo.setName(AppPreferences.getInstance(context).getMailAddress());
        deviceInfo.setPlatformName("Android");
        request.setCredentials(deviceInfo);
        request.setVersion(protocolVersion);

        // A set of one, so each task dispatches exactly one notification.
        Set<Notification> fenceSet = new HashSet<Notification>();
        fenceSet.add(this.request);

        request.setNotifications(fenceSet);

        return new RequestEnvelope(request, 3);
	}

	@Override
	void onError(String message) {
		try {
			// Any transport failure stores the notification, the same as an unsuccessful response
			// does.
			CheckinStore.getInstance(context).saveCheckin(request);
		} catch (StorageException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request parameter shadows the field, so this.request is needed to save the check-in. It
	 * is stored only when the server answers with an unsuccessful DispatchNotificationResponse; any other response is
	 * ignored.
	 */
	@Override
	void onResponse(String request, Response response) {
		
		// check the response's "success" flag
		if (response instanceof DispatchNotificationResponse) {
            // get the success state
            if (!((DispatchNotificationResponse) response).isSuccess()) {
                try {
                    // store the checkin
                    CheckinStore.getInstance(context).saveCheckin(this.request);
                } catch (StorageException e) {
                    e.printStackTrace();
                }
            }
		}
	}
	
}
