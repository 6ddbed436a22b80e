/*
 * Parcelable.Creator that rebuilds LocationServiceNotEnabledError objects from a Parcel and
 * allocates typed arrays of them.
 */
package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

final class LocationServiceErrorCreator implements Parcelable.Creator<LocationServiceNotEnabledError> {

    /**
     * Hands the Parcel to the error's own Parcel constructor, which does the reading.
     */
    public LocationServiceNotEnabledError createFromParcel(Parcel source) {
        return new LocationServiceNotEnabledError(source);
    }

    public LocationServiceNotEnabledError[] newArray(int size) {
        return new LocationServiceNotEnabledError[size];
    }

}
