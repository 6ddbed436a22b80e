package au.com.melmeren.api.message.request;

import au.com.melmeren.messages.core.model.base.keyed.DeviceCredentials;
import au.com.melmeren.util.Version;

/**
 * A request to the point server: the device's credentials and the protocol version.
 */
public abstract class Request {
    /**
     * Both fields stay null until their setters run; nothing here gives them a default.
     */
    private DeviceCredentials credentials;
    private Version version;

    public DeviceCredentials getCredentials() {
        return credentials;
    }

    public void setCredentials(final DeviceCredentials credentials) {
        this.credentials = credentials;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(final Version version) {
        this.version = version;
    }
}
