/*
 * Callback contract for point results, with success and failure variants both for a Fence and for
 * a RuleConfig, each paired with a ServiceInfo.
 */
package au.com.melmeren.point;

import android.location.Location;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.location.Fence;
import au.com.melmeren.point.net.engine.RuleConfig;
import au.com.melmeren.point.net.engine.ServiceInfo;

public interface PointResultListener {

    /**
     * The checkOut flag tells whether leaving the zone checks the device out of it.
     */
    void onSuccess(Fence fence, ServiceInfo serviceInfo, Location location, boolean checkOut);

    void onFailure(Fence fence, ServiceInfo serviceInfo, int minutes);

    /**
     * Unlike onSuccess, this variant also carries the Proximity that applied.
     */
    void onSuccessAt(RuleConfig ruleConfig, ServiceInfo serviceInfo, Location location, Proximity proximity, boolean checkOut);

    void onFailureAt(RuleConfig ruleConfig, ServiceInfo serviceInfo, int minutes);
}
