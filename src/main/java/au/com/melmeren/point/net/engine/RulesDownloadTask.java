/*
 * Builds and sends one rules request for a device position and hands the answer to an
 * EngineListener. buildRequest fills in credentials from AppPreferences, the shared protocol
 * version and the optional position, radius and fence limit; ServerRequestThread posts it and
 * calls back onResponse or onError. A rules result is passed on only when its version equals the
 * protocol version; mismatches and failure responses reach the listener through onMessage.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.util.Log;

import au.com.melmeren.api.message.response.Response;
import au.com.melmeren.util.Version;
import au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials;
import au.com.melmeren.messages.core.model.named.GenericFailureResponse;
import au.com.melmeren.messages.core.model.rules.RulesRequest;
import au.com.melmeren.messages.core.model.rules.RulesResult;
import au.com.melmeren.geometry.shapes.Point;

final class RulesDownloadTask extends ServerRequestThread {
    private final Point location;
    private final EngineListener listener;
    /**
     * -1 for accuracy or updateType leaves that field out of the request; LocationTracker always
     * passes -1 for accuracy and its config id as updateType.
     */
    private final int accuracy;
    private final int updateType;

    private static final String TAG = RulesDownloadTask.class.getSimpleName();

    public RulesDownloadTask(Context context,
                             final EngineListener listener,
                             final Point location,
                             final int accuracy,
                             final int updateType)
    {
        super(context);

        this.location = location;
        this.listener = listener;
        this.accuracy = accuracy;
        this.updateType = updateType;
    }

    @Override
    RequestEnvelope buildRequest() {
        RulesRequest rulesRequest = new RulesRequest();
        DeviceCredentials record = new DeviceCredentials();
        record.setApiKey(AppPreferences.getInstance(context).getApiKey());
        record.setPackageName(AppPreferences.getInstance(context).getPackageName());
        record.setName(AppPreferences.getInstance(context).getMailAddress());

        record.setPlatformName("iOS");
        rulesRequest.setCredentials(record);

        rulesRequest.setVersion(protocolVersion);

        if(location != null)
            rulesRequest.setDevicePosition(location);
        if (accuracy != -1)
            rulesRequest.setRadius(accuracy);
        if(updateType != -1)
            rulesRequest.setMaxFences(updateType);

        return new RequestEnvelope(rulesRequest, 2);
    }

    @Override
    void onError(String message) {
        listener.onMessage(message);
    }

    @Override
    void onResponse(String response, Response data) {

        // Response types other than a rules result or a generic failure produce no callback;
        // LocationTracker's two-minute timeout then ends the wait.
        if (data instanceof RulesResult) {
            Version version = data.getVersion();
            if(protocolVersion.equals(version)) {
                listener.onPayload((RulesResult)data);
                // only log
                Log.i(BlueDotPointService.TAG, "Rules downloaded");
            } else {
                listener.onMessage("SDK version mismatch. Please contact Examplesoft Support if error persists");
            }

        } else if(data instanceof GenericFailureResponse) {
            String message = ((GenericFailureResponse) data).getReason();
            listener.onMessage(message);
        }
    }
}
