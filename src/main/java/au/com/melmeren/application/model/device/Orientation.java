/*
 * A mutable holder for three float angles: azimuth, pitch and roll. The no-argument constructor
 * leaves all three at 0.
 */
package au.com.melmeren.application.model.device;

/**
 * The device's attitude, in degrees.
 */
public class Orientation {
    private float azimuth;
    private float pitch;
    private float roll;

    public float getAzimuth() {
        return azimuth;
    }

    public void setAzimuth(final float azimuth) {
        this.azimuth = azimuth;
    }

    public float getPitch() {
        return pitch;
    }

    public void setPitch(final float pitch) {
        this.pitch = pitch;
    }

    public float getRoll() {
        return roll;
    }

    public void setRoll(final float roll) {
        this.roll = roll;
    }

    public Orientation() {
    }

    /**
     * The arguments go in azimuth, pitch, roll order; swapping two of them still compiles but
     * mislabels the angles.
     */
    public Orientation(final float azimuth, final float pitch, final float roll) {
        this.azimuth = azimuth;
        this.pitch = pitch;
        this.roll = roll;
    }
}
