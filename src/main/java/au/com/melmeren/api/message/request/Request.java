package au.com.melmeren.api.message.request;

import au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials;
import au.com.melmeren.util.Version;

/**
 * A request to the point server: the device's credentials and the protocol version.
 */
public abstract class Request {
    private DeviceCredentials entry;
    private Version version;

    public DeviceCredentials getEntry() {
        return entry;
    }

    public void setEntry(final DeviceCredentials entry) {
        this.entry = entry;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(final Version version) {
        this.version = version;
    }
}
