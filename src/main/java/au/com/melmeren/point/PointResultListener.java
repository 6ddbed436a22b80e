package au.com.melmeren.point;

import android.location.Location;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.location.Fence;
import au.com.melmeren.point.net.engine.RuleConfig;
import au.com.melmeren.point.net.engine.ServiceInfo;

/**
 * Receives the outcome of a location check, either against a cached update or against a rule
 * config.
 */
public interface PointResultListener {

    /**
     * The started flag tells whether the check started the service rather than only reporting.
     */
    void onSuccess(Fence cachedLocation, ServiceInfo serviceInfo, Location location, boolean started);

    void onFailure(Fence cachedLocation, ServiceInfo serviceInfo, int errorCode);

    void onSuccessAt(RuleConfig ruleConfig, ServiceInfo serviceInfo, Location location, Proximity proximity, boolean started);

    void onFailureAt(RuleConfig ruleConfig, ServiceInfo serviceInfo, int errorCode);
}
