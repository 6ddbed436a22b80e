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
    private Placement anchor;
    private String name;
    private String title;
    private String description;
    /**
     * A new trip starts at priority 1 and disabled until set otherwise.
     */
    private int priority = 1;
    private boolean enabled = false;
    private int offset;
    private int startOffset;
    private Platform platform;
    private String macAddress;
    private int index;

    public String getName() {
        return name;
    }

    public void setStartOffset(int startOffset) {
        this.startOffset = startOffset;
    }

    public void setPlatform(Platform platform) {
        this.platform = platform;
    }

    public void setAnchor(Placement anchor) {
        this.anchor = anchor;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setUuid(UUID uuid) {
        this.uuid = uuid;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setName(String name) {
        this.name = name;
    }

    public Placement getAnchor() {
        return anchor;
    }

    public Point getCenter() {
        return anchor == null ? null : anchor.getAnchor();
    }

    /**
     * The wire "status" text, kept as the description.
     */
    public String getAppPackage() {
        return description;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public int getOffset() {
        return offset;
    }


    /**
     * Equality compares every field and the superclass state; the hash is the superclass's id hash.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) return false;

        final Beacon trip = (Beacon) o;

        if (offset != trip.offset) return false;
        if (startOffset != trip.startOffset) return false;
        if (index != trip.index) return false;
        if (priority != trip.priority) return false;
        if (enabled != trip.enabled) return false;
        if (uuid != null ? !uuid.equals(trip.uuid) : trip.uuid != null) return false;
        if (name != null ? !name.equals(trip.name) : trip.name != null) return false;
        if (title != null ? !title.equals(trip.title) : trip.title != null) return false;
        if (platform != null ? !platform.equals(trip.platform) : trip.platform != null) return false;
        if (macAddress != null ? !macAddress.equals(trip.macAddress) : trip.macAddress != null) return false;
        if (description != null ? !description.equals(trip.description) : trip.description != null)
            return false;
        return !(anchor != null ? !anchor.equals(trip.anchor) : trip.anchor != null);

    }

    public int getPriority() {
        return priority;
    }


    /**
     * With no anchor the shape is a zero-radius circle at the origin, never null. Otherwise the
     * radius is the anchor's accuracy plus offset, e.g. 20 + 5 gives 25.
     */
    @Override
    public Shape getShape() {
        return anchor == null ? new Circle(Point.ORIGIN, 0) : new Circle(anchor.getAnchor(), anchor.getAccuracy() + offset);
    }

}
