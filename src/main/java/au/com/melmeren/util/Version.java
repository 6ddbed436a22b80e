/*
 * Value type for a three-part version with field-wise equality and a dotted string form; the
 * no-argument constructor gives 0.0.0.
 */
package au.com.melmeren.util;

/**
 * A protocol version: major, minor and revision. It is written as "major.minor.revision".
 */
public class Version {
    private int major;
    private int minor;
    private int revision;

    public Version() {
    }

    public Version(final int major, final int minor, final int revision) {
        this.major = major;
        this.minor = minor;
        this.revision = revision;
    }

    public int getMajor() {
        return major;
    }

    public void setMajor(final int major) {
        this.major = major;
    }

    public int getMinor() {
        return minor;
    }

    public void setMinor(final int minor) {
        this.minor = minor;
    }

    public int getRevision() {
        return revision;
    }

    public void setRevision(final int revision) {
        this.revision = revision;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // instanceof lets a subclass instance equal a Version with the same three numbers.
        if (!(o instanceof Version)) return false;

        final Version version = (Version) o;
        return major == version.major && minor == version.minor && revision == version.revision;
    }

    @Override
    public int hashCode() {
        // Same as 31*31*major + 31*minor + revision; for 1.2.3 that is (31+2)*31+3 = 1026.
        return (31 * major + minor) * 31 + revision;
    }

    @Override
    public String toString() {
        // For 1.2.3 this gives "1.2.3", with no padding or prefix.
        return major + "." + minor + "." + revision;
    }
}
