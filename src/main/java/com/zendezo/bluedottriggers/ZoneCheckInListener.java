/*
 * Adapter from the SDK's PointResultListener to a ZoneEventListener: both success callbacks, for a
 * fence and for a beacon, pass the zone's key and name on, and both failure callbacks do nothing.
 */
package com.zendezo.bluedottriggers;

import android.location.Location;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.location.Fence;
import au.com.melmeren.point.PointResultListener;
import au.com.melmeren.point.net.engine.RuleConfig;
import au.com.melmeren.point.net.engine.ServiceInfo;

/**
 * Turns the SDK's check-ins at a zone (by fence or by beacon) into zone events; check-outs are
 * not passed on.
 */
class ZoneCheckInListener implements PointResultListener {

    final ZoneEventListener listener;

    ZoneCheckInListener(ZoneEventListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSuccess(Fence fence, ServiceInfo zone, Location location, boolean checkOutEnabled) {
        // The key becomes the zone id; the fence, location and check-out flag are dropped, so
        // listeners cannot tell a fence event from a beacon event.
        listener.onZoneEvent(zone.getKey(), zone.getName());
    }

    @Override
    public void onSuccessAt(RuleConfig beacon, ServiceInfo zone, Location location, Proximity proximity,
                            boolean checkOutEnabled) {
        listener.onZoneEvent(zone.getKey(), zone.getName());
    }

    /**
     * Left empty, so these callbacks never reach the ZoneEventListener.
     */
    @Override
    public void onFailure(Fence fence, ServiceInfo zone, int minutes) {
    }

    @Override
    public void onFailureAt(RuleConfig beacon, ServiceInfo zone, int minutes) {
    }
}
