package au.com.melmeren.point;

import android.os.Parcel;

import au.com.melmeren.point.net.engine.BDError;

/**
 * BDError reported when Bluetooth is not enabled.
 */
public class BluetoothNotEnabledError extends BDError {
    /**
     * Carries no fields, so nothing is written to or read from the parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
    }
}
