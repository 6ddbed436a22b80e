/*
 * Assembles check-in notifications by combining per-event session data with device state cached in
 * one shared instance. setLocation refreshes the screen orientation label, setRotationMatrix
 * derives azimuth, pitch and roll in degrees, and getDeviceId loads or creates a persistent
 * identifier through CheckinStore. buildCheckin reads these cached values at the moment it is
 * called. So orientation stays null until a non-null location has gone through setLocation, and
 * attitude stays null until a rotation matrix has been supplied.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.hardware.SensorManager;
import android.location.Location;
import android.os.Build;
import android.view.Surface;
import android.view.WindowManager;

import au.com.melmeren.geometry.shapes.Placement;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.application.model.action.notification.CheckInNotification;
import au.com.melmeren.location.LocationFix;
import au.com.melmeren.application.model.device.Orientation;

import java.util.Date;
import java.util.UUID;

class CheckinDataBuilder {
    private Location lastLocation = null;
    private String deviceId = null;
    private FloatHolder sensorData = null;
    private String orientation = null;
    /**
     * Holds a private 16-element copy made by setRotationMatrix, so later changes to the caller's
     * array do not alter the stored attitude.
     */
    private float[] rotationMatrix;
    private float[] orientationAngles = null;
    private Orientation attitude;
    private static CheckinDataBuilder instance = null;
    private static final String TAG = CheckinDataBuilder.class.getName();
    private Context context;

    protected CheckinDataBuilder(Context context) {
        this.context = context;
    }

    /**
     * Lazily creates one shared builder; the context from the first call is kept and the argument
     * of any later call is ignored.
     */
    public static CheckinDataBuilder getInstance(Context context) {
        if (instance == null) {
            instance = new CheckinDataBuilder(context);
        }

        return instance;
    }

    private String getPlatform() {
        return "android";
    }

    private String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    private String getOrientation() {
        return this.orientation;
    }

    /**
     * Maps the display rotation to a label: 0° and 180° give "Portrait", 90° and 270° give
     * "Landscape", and any other value keeps the "Landscape" default set before the switch.
     */
    private void updateOrientation() {
        String orientation = "Landscape";
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        switch(rotation) {
        case Surface.ROTATION_0:
        case Surface.ROTATION_180:
            orientation = "Portrait";
            break;
        case Surface.ROTATION_90:
        case Surface.ROTATION_270:
            orientation = "Landscape";
            break;
        }

        this.orientation = orientation;
    }

    private Orientation getAttitude() {
        return this.attitude;
    }

    /**
     * SensorManager.getOrientation fills azimuth, pitch and roll in radians, and each is converted
     * to degrees, e.g. π/2 becomes 90. Needs rotationMatrix to be set first, which
     * setRotationMatrix ensures by calling this right after copying.
     */
    private void computeAttitude() {
        orientationAngles = new float[3];
        SensorManager.getOrientation(this.rotationMatrix, orientationAngles);

        float azimuth = (float) (orientationAngles[0] * (180.0 / Math.PI));
        float pitch = (float) (orientationAngles[1] * (180.0 / Math.PI));
        float roll = (float) (orientationAngles[2] * (180.0 / Math.PI));

        this.attitude = new Orientation(azimuth, pitch, roll);
    }

    /**
     * Builds a new notification with a random UUID as its id. Placement, position sample time and
     * creation date are filled only when the session carries a location. Otherwise the
     * notification keeps an empty LocationFix and no creation date, which later stops
     * CheckoutFenceTracker.addCheckoutFence from restarting its GPS timer.
     */
    public CheckInNotification buildCheckin(SessionData sessionData) {
        CheckInNotification checkinNotification = new CheckInNotification();

        LocationFix lFix = new LocationFix();
        Location location = sessionData.getLocation();

        Placement placement = new Placement();

        if (location != null) {
            if (location.hasAccuracy()) {
                placement.setAccuracy((double) location.getAccuracy());
                lFix.setBearing(location.getAccuracy());
            }

            if (location.hasAltitude()) {
                placement.setAltitude((float) location.getAltitude());
            }

            if (location.hasBearing()) {
                lFix.setAccuracy(location.getBearing());
            }

            Point point = new Point();
            point.setLatitude(location.getLatitude());
            point.setLongitude(location.getLongitude());

            placement.setAnchor(point);
            lFix.setAnchor(placement);
            lFix.setTime(new Date(location.getTime()));

            checkinNotification.setCreationDate(new Date(location.getTime()));
        }

        checkinNotification.setPositionSample(lFix);
        checkinNotification.setApplicationId(sessionData.getApplicationId());
        checkinNotification.setBluedotId(this.getDeviceId());
        checkinNotification.setDeviceInterfaceOrientation(this.getOrientation());
        checkinNotification.setDevicePhysicalOrientation(this.getAttitude());
        checkinNotification.setOs(this.getPlatform());
        checkinNotification.setOsVersion(this.getOsVersion());

        // Speed falls back in order: the cached sensor value, then the fix's own speed if it
        // reports one, then -1 as a marker meaning no speed is known.
        if (getSensorData() != null) {
            checkinNotification.setSpeed(getSensorData().getValue());
        } else {
            if (location != null && location.hasSpeed()) {
                checkinNotification.setSpeed(location.getSpeed());
            } else {
                checkinNotification.setSpeed(-1.0f);
            }
        }

        checkinNotification.setCheckInNotificationId(UUID.randomUUID().toString());
        checkinNotification.setDeviceType(DeviceInfo.deviceName);
        checkinNotification.setRuleId(sessionData.getRuleId());
        checkinNotification.setFenceId(sessionData.getFenceId());
        checkinNotification.setBeaconId(sessionData.getBeaconId());
        checkinNotification.setZoneId(sessionData.getZoneId());
        checkinNotification.setZoneName(sessionData.getZoneName());
        checkinNotification.setApplicationBundleId(context.getPackageName());
        checkinNotification.setProtocolVersion(ServerRequestThread.protocolVersion.toString());
        checkinNotification.setRuleId(sessionData.getRuleId());


        return checkinNotification;
    }

    public FloatHolder getSensorData() {
        return this.sensorData;
    }

    /**
     * Keeps the fix in lastLocation. For a non-null fix it also refreshes the cached orientation
     * label, so the next buildCheckin reports the current screen rotation.
     */
    public void setLocation(Location location) {
        this.lastLocation = location;

        // Obtaining the store here opens the writable database early, before getDeviceId or a save
        // needs it.
        CheckinStore.getInstance(context);

        LocationFix lFix = new LocationFix();
        Placement placement = new Placement();

        if (location != null) {
            if (location.hasAccuracy()) {
                placement.setAccuracy((double) location.getAccuracy());
                lFix.setBearing(location.getAccuracy());
            }

            if (location.hasAltitude()) {
                placement.setAltitude((float) location.getAltitude());
            }

            if (location.hasBearing()) {
                lFix.setAccuracy(location.getBearing());
            }

            Point point = new Point();
            point.setLatitude(location.getLatitude());
            point.setLongitude(location.getLongitude());

            placement.setAnchor(point);
            lFix.setAnchor(placement);
            lFix.setTime(new Date(location.getTime()));

            updateOrientation();
        }
    }

    /**
     * The source array must have at least 16 elements or arraycopy throws; the attitude is
     * recomputed on every call.
     */
    public void setRotationMatrix(float[] rotationMatrix) {
        this.rotationMatrix = new float[16];
        System.arraycopy(rotationMatrix, 0, this.rotationMatrix, 0, 16);
        computeAttitude();
    }

    /**
     * The id is resolved once per process: the in-memory value first, then the first stored row.
     * Only if neither exists is a new one generated, and it is saved so later runs load the same
     * value.
     */
    public String getDeviceId() {
        if (this.deviceId == null) {
            // Try to get deviceId from the database

            CheckinStore store = CheckinStore.getInstance(context);
            String storedBlueDotId = store.loadBluedotId();

            if (storedBlueDotId != null) {
                this.deviceId = storedBlueDotId;
            } else {
                this.deviceId = new EngineBase().generateId();
                store.saveBluedotId(this.deviceId);
            }
        }

        return this.deviceId;
    }
}
