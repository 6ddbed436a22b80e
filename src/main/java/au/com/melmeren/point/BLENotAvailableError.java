/*
 * BDError subclass carrying no data of its own, so parcelling it writes nothing.
 */
package au.com.melmeren.point;

import android.os.Parcel;

import au.com.melmeren.point.net.engine.BDError;

public class BLENotAvailableError extends BDError {
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {

    }
}
