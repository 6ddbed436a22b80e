package au.com.melmeren.trip;

import au.com.melmeren.geometry.ManagedObject;
import au.com.melmeren.geometry.shapes.Circle;
import au.com.melmeren.geometry.shapes.Placement;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.geometry.shapes.Shape;
import au.com.melmeren.geometry.shapes.ShapeProvider;

import java.util.UUID;

/**
 * Beacon is a managed object that exposes a circle around its anchor, so it can be stored in a
 * spatial index.
 */
public final class Beacon extends ManagedObject implements ShapeProvider {
    private UUID uuid;
    /**
     * Null until setAnchor; getCenter then returns null and getShape returns a zero circle at the
     * origin.
     */
    private Placement anchor;
    private String name;
    private String description;
    private String status;
    /**
     * A new beacon starts at tx power 1 and not private until set otherwise.
     */
    private int txPower = 1;
    private boolean isPrivate = false;
    /**
     * In metres or not, it is added straight to the anchor's accuracy in getShape, so both must
     * share a unit.
     */
    private int range;
    private int major;
    /**
     * Compared with its own equals in Beacon.equals.
     */
    private Platform platform;
    private String macAddress;
    private int minor;

    public String getName() {
        return name;
    }

    public void setMajor(int major) {
        this.major = major;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setAnchor(Placement anchor) {
        this.anchor = anchor;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setPrivate(boolean isPrivate) {
        this.isPrivate = isPrivate;
    }

    public String getDescription() {
        return description;
    }

    public void setMinor(int minor) {
        this.minor = minor;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Placement getAnchor() {
        return anchor;
    }

    public Point getCenter() {
        // Returns null when there is no anchor, unlike getShape, which never returns null.
        return anchor == null ? null : anchor.getAnchor();
    }

    /**
     * The wire "status" text; the rule engine sends it as the check-in's beacon id.
     */
    public String getStatus() {
        return status;
    }

    public void setRange(int range) {
        this.range = range;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getRange() {
        return range;
    }


    /**
     * Equality compares every field and the superclass state; the hash is the superclass's id hash.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        // Exact class match; Beacon is final, so only other Beacons can be equal.
        if (o == null || getClass() != o.getClass()) return false;
        // The superclass state is compared first, so two beacons with equal fields but different
        // managed state are not equal.
        if (!super.equals(o)) return false;

        final Beacon that = (Beacon) o;

        if (range != that.range) return false;
        if (major != that.major) return false;
        if (minor != that.minor) return false;
        if (txPower != that.txPower) return false;
        if (isPrivate != that.isPrivate) return false;
        if (uuid != null ? !uuid.equals(that.uuid) : that.uuid != null) return false;
        if (name != null ? !name.equals(that.name) : that.name != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null) return false;
        if (platform != null ? !platform.equals(that.platform) : that.platform != null) return false;
        if (macAddress != null ? !macAddress.equals(that.macAddress) : that.macAddress != null) return false;
        if (status != null ? !status.equals(that.status) : that.status != null)
            return false;
        // Compares the anchor last, by the placement's own equals; two null anchors count as
        // equal.
        return !(anchor != null ? !anchor.equals(that.anchor) : that.anchor != null);

    }

    public int getTxPower() {
        return txPower;
    }


    /**
     * With no anchor the shape is a zero-radius circle at the origin, never null. Otherwise the
     * radius is the anchor's accuracy plus range, e.g. 20 + 5 gives 25.
     */
    @Override
    public Shape getShape() {
        // Builds a new Circle on every call, so a change to the anchor or range shows on the next
        // call.
        return anchor == null ? new Circle(Point.ORIGIN, 0) : new Circle(anchor.getAnchor(), anchor.getAccuracy() + range);
    }

}
