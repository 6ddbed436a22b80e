package au.com.melmeren.api.message.request;

import au.com.melmeren.messages.core.model.base.keyed.TaggedRecord;
import au.com.melmeren.util.Version;

/**
 * A request to the point server: the device's credentials and the protocol version.
 */
public abstract class Request {
    private TaggedRecord entry;
    private Version version;

    public TaggedRecord getEntry() {
        return entry;
    }

    public void setEntry(final TaggedRecord entry) {
        this.entry = entry;
    }

    public Version getVersion() {
        return version;
    }

    public void setVersion(final Version version) {
        this.version = version;
    }
}
