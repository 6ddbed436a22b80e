/*
 * Carries one check-in for sending to the point server: the rule, the zone and the fence or beacon
 * behind it, the app and device that made it, and the position, speed, orientation and proximity
 * at that moment. Each field is a plain property with no checks, so unset objects read as null and
 * speed as 0. A later CheckOutNotification points back to this check-in by holding its
 * checkInNotificationId.
 */
package au.com.melmeren.application.model.action.notification;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.application.model.device.Orientation;
import au.com.melmeren.location.LocationFix;
import java.util.Date;

/**
 * The device checked in to a zone: where, when, and by which rule, fence or beacon.
 */
public class CheckInNotification extends Notification {
    /**
     * The value a CheckOutNotification holds in its own checkInNotificationId to name the check-in
     * it ends.
     */
    private String checkInNotificationId;
    private String ruleId;
    private String zoneId;
    private String zoneName;
    /**
     * Nothing here requires exactly one of fenceId and beaconId to be set, so a reader must allow
     * either or both to be null.
     */
    private String fenceId;
    private String beaconId;
    private String applicationId;
    private String applicationBundleId;
    private String bluedotId;
    private String deviceType;
    private String os;
    private String osVersion;
    /**
     * A plain string, unlike the physical orientation below, which is an Orientation of azimuth,
     * pitch and roll.
     */
    private String deviceInterfaceOrientation;
    private Orientation devicePhysicalOrientation;
    /**
     * The setter stores the given fix reference as it is.
     */
    private LocationFix positionSample;
    /**
     * A float primitive, so a speed that was never set reads 0 and cannot be told apart from
     * standing still.
     */
    private float speed;
    /**
     * The setter and getter share the same mutable Date, so changing that object after
     * setCreationDate also changes this notification.
     */
    private Date creationDate;
    /**
     * Reads null when unset, which differs from Proximity.Unknown, a separate value a caller may
     * pass.
     */
    private Proximity proximity;
    /**
     * Written only through setProtocolVersion; the class has no getter for it.
     */
    private String protocolVersion;

    public String getCheckInNotificationId() {
        return checkInNotificationId;
    }

    public void setCheckInNotificationId(final String checkInNotificationId) {
        this.checkInNotificationId = checkInNotificationId;
    }

    public String getRuleId() {
        return ruleId;
    }

    public void setRuleId(final String ruleId) {
        this.ruleId = ruleId;
    }

    public String getZoneId() {
        return zoneId;
    }

    public void setZoneId(final String zoneId) {
        this.zoneId = zoneId;
    }

    public String getZoneName() {
        return zoneName;
    }

    public void setZoneName(final String zoneName) {
        this.zoneName = zoneName;
    }

    public String getFenceId() {
        return fenceId;
    }

    public void setFenceId(final String fenceId) {
        this.fenceId = fenceId;
    }

    public String getBeaconId() {
        return beaconId;
    }

    public void setBeaconId(final String beaconId) {
        this.beaconId = beaconId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public void setApplicationId(final String applicationId) {
        this.applicationId = applicationId;
    }

    public String getApplicationBundleId() {
        return applicationBundleId;
    }

    public void setApplicationBundleId(final String applicationBundleId) {
        this.applicationBundleId = applicationBundleId;
    }

    public String getBluedotId() {
        return bluedotId;
    }

    public void setBluedotId(final String bluedotId) {
        this.bluedotId = bluedotId;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(final String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOs() {
        return os;
    }

    public void setOs(final String os) {
        this.os = os;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public void setOsVersion(final String osVersion) {
        this.osVersion = osVersion;
    }

    public String getDeviceInterfaceOrientation() {
        return deviceInterfaceOrientation;
    }

    public void setDeviceInterfaceOrientation(final String deviceInterfaceOrientation) {
        this.deviceInterfaceOrientation = deviceInterfaceOrientation;
    }

    public Orientation getDevicePhysicalOrientation() {
        return devicePhysicalOrientation;
    }

    public void setDevicePhysicalOrientation(final Orientation devicePhysicalOrientation) {
        this.devicePhysicalOrientation = devicePhysicalOrientation;
    }

    public LocationFix getPositionSample() {
        return positionSample;
    }

    public void setPositionSample(final LocationFix positionSample) {
        this.positionSample = positionSample;
    }

    public float getSpeed() {
        return speed;
    }

    public void setSpeed(final float speed) {
        this.speed = speed;
    }

    public Date getCreationDate() {
        return creationDate;
    }

    public void setCreationDate(final Date creationDate) {
        this.creationDate = creationDate;
    }

    public Proximity getProximity() {
        return proximity;
    }

    public void setProximity(final Proximity proximity) {
        this.proximity = proximity;
    }

    public void setProtocolVersion(final String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }
}
