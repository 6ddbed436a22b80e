package au.com.melmeren.api.message.response;

import au.com.melmeren.util.Version;

/**
 * A reply from the point server; every kind carries the protocol version.
 */
public abstract class Response {
    /**
     * Null until setVersion is called; nothing here gives it a default.
     */
    private Version version;

    public Version getVersion() {
        return version;
    }

    public void setVersion(final Version version) {
        this.version = version;
    }
}
