package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * BDError raised when authentication failed: the credentials were refused, missing, or the server could not check them; it carries the reason.
 */
public class BDAuthenticationError extends BDError {
    public static final Parcelable.Creator<BDAuthenticationError> CREATOR = new Parcelable.Creator<BDAuthenticationError>() {
        public BDAuthenticationError createFromParcel(Parcel source) {
            // Reads the one string that writeToParcel writes; the two must stay in step.
            return new BDAuthenticationError(source.readString());
        }

        public BDAuthenticationError[] newArray(int size) {
            return new BDAuthenticationError[size];
        }
    };

    private final String reason;

    public BDAuthenticationError(String reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Only the reason is written, so a subclass field would not survive parcelling.
        out.writeString(reason);
    }
}
