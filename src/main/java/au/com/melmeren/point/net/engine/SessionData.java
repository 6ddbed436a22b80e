package au.com.melmeren.point.net.engine;

import android.location.Location;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.location.Fence;
import au.com.melmeren.trip.Beacon;

/**
 * Holder for session state; the token and secret come from the ServiceInfo session.
 */
class SessionData {

	private String appPackage;
	private String appKey;
	private String username;
	
    private Fence sessionType;

    private Beacon deviceInfo;
	
	/*********************************** Location ********************************************/
    private Location location;

	private String deviceToken;
	private ServiceInfo session;

	private Proximity registration;
	
	public String getToken() {
		// Returns null until a session is set.
		return (session != null) ? session.getKey() : null;
	}
	
	public void setLocation(Location location) {
		this.location = location;
	}

	public void setRegistration(Proximity registration) {
		this.registration = registration;
	}

    public void setDeviceInfo(Beacon deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

	public void setSessionType(Fence type) {
		sessionType = type;
	}
	
	public void setSession(ServiceInfo session) {
		this.session = session;
	}
	
	public void setUsername(String username) {
		this.username = username;
	}
	
	public String getUsername() {
		return username;
	}
	
	public void setAppKey(String appKey) {
		this.appKey = appKey;
	}
	
	public Fence getSessionType() {
		return sessionType;
	}
	
	public void setAppPackage(String appPackage) {
		this.appPackage = appPackage;
	}
	
	public String getSecret() {
		// Uses the session's name as the secret; returns null when there is no session.
		return (session != null) ? session.getName() : null;
	}
	
	public void setDeviceToken(String deviceToken) {
		this.deviceToken = deviceToken;
	}
	
	public String getAppKey() {
		return appKey;
	}
	
	public String getAppPackage() {
		return appPackage;
	}
	
	public Location getLocation() {
		return location;
	}

    public Beacon getDeviceInfo() { return deviceInfo; }
	
	public ServiceInfo getSession() {
		return session;
	}
	
	public String getDeviceToken() {
		return deviceToken;
	}
	
	public Proximity getRegistration() {
		return registration;
	}
}
