/*
 * Parcelable error carrying a reason and a fatal flag, so it can be sent inside a Parcel.
 */
package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * BDError raised when location services (or Wi-Fi) are off; a fatal one stops the service.
 */
public class LocationServiceNotEnabledError extends BDError {
    public static final Parcelable.Creator<LocationServiceNotEnabledError> CREATOR = new LocationServiceErrorCreator();

    private final String reason;
    private final boolean fatal;

    public LocationServiceNotEnabledError(String reason, boolean fatal) {
        this.reason = reason;
        this.fatal = fatal;
    }

    LocationServiceNotEnabledError(Parcel source) {
        // Reads in the order writeToParcel writes: the reason string first, then the flag as an
        // int where any non-zero value means fatal; changing either order breaks the round trip.
        this(source.readString(), source.readInt() != 0);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(reason);
        // Written as 1 for fatal and 0 otherwise, matching the non-zero test on read.
        out.writeInt(fatal ? 1 : 0);
    }
}
