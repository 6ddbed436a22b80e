/*
 * Mutable record of session state: beacon, fence and rule identifiers, the Fence and Beacon
 * objects, the device location, proximity, application id and zone. Fields are set and read
 * independently through plain accessors with no validation or defaults. Any getter therefore
 * returns null until its setter has been called, and setting one field never changes another.
 */
package au.com.melmeren.point.net.engine;

import android.location.Location;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.location.Fence;
import au.com.melmeren.trip.Beacon;

/**
 * Holder for session state; the zone id and name come from the ServiceInfo zone.
 */
class SessionData {

	private String beaconId;
	private String fenceId;
	private String ruleId;
	
    private Fence fence;

    private Beacon beacon;
	
	/*********************************** Location ********************************************/
    private Location location;

	private String applicationId;
	/**
	 * The zone is the only source for both getZoneId and getZoneName, so there is no separate id
	 * or name field to keep in step.
	 */
	private ServiceInfo zone;

	private Proximity proximity;
	
	public String getZoneId() {
		// Returns null until a zone is set.
		return (zone != null) ? zone.getKey() : null;
	}
	
	public void setLocation(Location location) {
		this.location = location;
	}

	public void setProximity(Proximity proximity) {
		this.proximity = proximity;
	}

    public void setBeacon(Beacon beacon) {
        this.beacon = beacon;
    }

	/**
	 * Only the Fence object is set here; fenceId is stored separately and is not derived from it.
	 * The same holds for beacon and beaconId.
	 */
	public void setFence(Fence type) {
		fence = type;
	}
	
	public void setZone(ServiceInfo zone) {
		this.zone = zone;
	}
	
	public void setRuleId(String ruleId) {
		this.ruleId = ruleId;
	}
	
	public String getRuleId() {
		return ruleId;
	}
	
	public void setFenceId(String fenceId) {
		this.fenceId = fenceId;
	}
	
	public Fence getFence() {
		return fence;
	}
	
	public void setBeaconId(String beaconId) {
		this.beaconId = beaconId;
	}
	
	public String getZoneName() {
		// Uses the zone's name; returns null when there is no zone.
		return (zone != null) ? zone.getName() : null;
	}
	
	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}
	
	public String getFenceId() {
		return fenceId;
	}
	
	public String getBeaconId() {
		return beaconId;
	}
	
	public Location getLocation() {
		return location;
	}

    public Beacon getBeacon() { return beacon; }
	
	public ServiceInfo getZone() {
		return zone;
	}
	
	public String getApplicationId() {
		return applicationId;
	}
	
	public Proximity getProximity() {
		return proximity;
	}
}
