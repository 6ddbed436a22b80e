/*
 * Parcelable error that carries only a reason string through a Parcel.
 */
package au.com.melmeren.point;

import android.os.Parcel;
import android.os.Parcelable;

import au.com.melmeren.point.net.engine.BDError;

/**
 * BDError raised when the rules could not be downloaded; it carries the reason.
 */
public class RuleDownloadError extends BDError {
    public static final Parcelable.Creator<RuleDownloadError> CREATOR = new Parcelable.Creator<RuleDownloadError>() {
        public RuleDownloadError createFromParcel(Parcel source) {
            // Rebuilds the error from the single string writeToParcel writes; a reason written as
            // null reads back as null.
            return new RuleDownloadError(source.readString());
        }

        public RuleDownloadError[] newArray(int size) {
            return new RuleDownloadError[size];
        }
    };

    private final String reason;

    public RuleDownloadError(String reason) {
        this.reason = reason;
    }

    @Override
    public int describeContents() {
        // 0 means the parcel holds no file descriptors or other special objects.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(reason);
    }
}
