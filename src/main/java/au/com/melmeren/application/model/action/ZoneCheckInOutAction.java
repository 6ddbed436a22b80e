package au.com.melmeren.application.model.action;

import au.com.melmeren.engine.rules.keyed.Action;

/**
 * Checks the device in to a zone, and out of it when checkOut is set; tells the application when
 * notifyApplication is set.
 */
public class ZoneCheckInOutAction extends Action {
    private String zoneId;
    private String zoneName;
    private String zoneDescription;
    /**
     * Both flags are false until their setters run.
     */
    private boolean checkOut;
    private boolean notifyApplication;
    /**
     * A double, so fractions of a second are kept: 1.5 means one and a half seconds. It is 0 until
     * set.
     */
    private double suppressionSeconds;

    public void setZoneId(final String zoneId) {
        this.zoneId = zoneId;
    }

    public void setZoneName(final String zoneName) {
        this.zoneName = zoneName;
    }

    public void setZoneDescription(final String zoneDescription) {
        this.zoneDescription = zoneDescription;
    }

    public void setCheckOut(final boolean checkOut) {
        this.checkOut = checkOut;
    }

    public void setNotifyApplication(final boolean notifyApplication) {
        this.notifyApplication = notifyApplication;
    }

    public void setSuppressionSeconds(final double suppressionSeconds) {
        this.suppressionSeconds = suppressionSeconds;
    }

    /**
     * The zone's id: the key of the zone's state.
     */
    public String getKey() {
        return zoneId;
    }

    /**
     * getName reads zoneName and getLabel reads zoneDescription, so the label is the description,
     * not the name.
     */
    public String getName() {
        return zoneName;
    }

    public String getLabel() {
        return zoneDescription;
    }

    /**
     * Whether leaving the zone checks the device out of it.
     */
    public boolean isCheckOut() {
        return checkOut;
    }

    /**
     * Whether the application's listeners hear of the check-in.
     */
    public boolean shouldNotify() {
        return notifyApplication;
    }

    /**
     * How long, in seconds, the rule stays quiet after it fired.
     */
    public double getSuppressionSeconds() {
        return suppressionSeconds;
    }

    /**
     * A zone with this action is always active; the server leaves out inactive zones.
     */
    public boolean isActive() {
        return true;
    }
}
