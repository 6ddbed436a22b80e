/*
 * Detects device movement from the accelerometer and keeps the device orientation current. start
 * registers for accelerometer and, when present, magnetometer readings; each accelerometer sample
 * updates a decaying shake level and notifies the single listener while it exceeds the threshold.
 * Every sample from either sensor recomputes a rotation matrix from the latest readings and passes
 * it to CheckinDataBuilder when that succeeds.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

final class MotionSensorMonitor implements SensorEventListener{
    private static MotionSensorMonitor instance;
    private MovementListener listener;
    private boolean registered;
    private boolean enabled = false;
    private float threshold = 1;  // shake level above which movement is reported
    /**
     * Latest raw accelerometer and magnetometer vectors, overwritten by each event of the matching
     * sensor.
     */
    private float[] geomagnetic,gravity;
    private float[] rotationMatrix;


    private SensorManager sensorManager;
    private Sensor accelerometer, magnetometer;
    private float shakeLevel, lastMagnitude, magnitude;
    private Context context;

    private CheckinDataBuilder checkinDataBuilder;
    private static final String TAG = MotionSensorMonitor.class.getSimpleName();

    /**
     * Movement detection is enabled only when an accelerometer exists; without a magnetometer it
     * still works.
     */
    private MotionSensorMonitor(Context context) {
        gravity = new float[3];
        geomagnetic = new float[3];
        this.context = context;
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);

        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        magnetometer = sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);

        if (accelerometer != null) {
            setEnabled(true);
        }

        checkinDataBuilder = CheckinDataBuilder.getInstance(context);
    }

    protected static MotionSensorMonitor getInstance(Context context) {
        if (instance == null) {
            instance = new MotionSensorMonitor(context);
        }

        return instance;
    }

    /**
     * The listener is cleared only when sensors were registered.
     */
    protected void stop() {
        if (registered) {
            sensorManager.unregisterListener(this);
            registered = false;
            listener = null;
        }
    }

    /**
     * Shake state restarts at standard gravity, so a device at rest gives a first delta near zero
     * rather than the full 9.81. The listener is replaced even when sensors are already
     * registered.
     */
    protected void start(MovementListener listener) {
        if (isEnabled() && !registered) {
            shakeLevel = 0;
            lastMagnitude = SensorManager.GRAVITY_EARTH;
            magnitude = SensorManager.GRAVITY_EARTH;

            sensorManager.registerListener(this,
                    accelerometer,
                    SensorManager.SENSOR_DELAY_UI);
            if (magnetometer != null) {
                sensorManager.registerListener(this,
                        magnetometer,
                        SensorManager.SENSOR_DELAY_UI);
            }

            registered = true;
        }

        this.listener = listener;
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    protected boolean isEnabled() {
        return enabled;
    }

    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {

        float x = sensorEvent.values[0];
        float y = sensorEvent.values[1];
        float z = sensorEvent.values[2];

        if (sensorEvent.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {

            System.arraycopy(sensorEvent.values,0,gravity,0,3);

            lastMagnitude = magnitude;
            magnitude = (float) Math.sqrt(x * x + y * y + z * z);
            float delta = magnitude - lastMagnitude;
            // The level is the previous level times 0.9 plus the change in magnitude, made
            // absolute. From 0, a jump from 9.81 to 11.0 gives 1.19 and reports movement; steady
            // samples then give 1.07, still reported, then 0.96, which stops.
            shakeLevel = shakeLevel * 0.9f + delta;
            shakeLevel = Math.abs(shakeLevel);

            if (shakeLevel > threshold && listener != null) {
                listener.onMovement();
            }
        } else if (sensorEvent.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD){
            System.arraycopy(sensorEvent.values,0,geomagnetic,0,3);
        }

        // A fresh 16-element (4x4) array each event, so any matrix already handed to
        // checkinDataBuilder is never overwritten later.
        rotationMatrix = new float[16];
        // getRotationMatrix returns false when the readings give no orientation, such as in free
        // fall; the builder then keeps its previous matrix.
        boolean success = SensorManager.getRotationMatrix(rotationMatrix,null,gravity,geomagnetic);

        if(success){
            checkinDataBuilder.setRotationMatrix(rotationMatrix);
        }

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }
}
