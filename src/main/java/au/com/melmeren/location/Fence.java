/*
 * Holds a geofence's position shape and descriptive fields, set through setters, and hands the
 * position to callers as its shape. Equality and hashing extend the superclass's. Every local
 * field takes part in equals, and all but accuracy take part in the hash.
 */
package au.com.melmeren.location;

import au.com.melmeren.geometry.ManagedObject;
import au.com.melmeren.geometry.shapes.Shape;
import au.com.melmeren.geometry.shapes.ShapeProvider;
import au.com.melmeren.hashing.HashUtils;
import au.com.melmeren.util.GeoUtils;

/**
 * A fence that acts as a shape provider by returning its stored position as the shape.
 */
public final class Fence extends ManagedObject implements ShapeProvider {
    /**
     * Also returned by getShape, and null when never set.
     */
    private Shape position;
    private String color;
    private String description;
    private String name;
    private String applicationId;
    private Accuracy accuracy;


    public String getApplicationId() {
        return applicationId;
    }

    public void setColor(final String color) {
        this.color = color;
    }

    public void setPosition(final Shape position) {
        this.position = position;
    }

    public void setApplicationId(final String applicationId) {
        this.applicationId = applicationId;
    }


    public void setAccuracy(final Accuracy accuracy) {
        this.accuracy = accuracy;
    }

    public Accuracy getAccuracy() {
        return accuracy;
    }


    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    /**
     * The name the fence is sent with on the wire.
     */
    public String getName() {
        return name;
    }


    /**
     * Positions are compared through GeoUtils.areEqual rather than equals. Subclasses pass the
     * instanceof check, unlike the exact-class check used by Beacon.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Fence)) return false;
        // Superclass state must match first, so fences with identical local fields can still
        // differ.
        if (!super.equals(o)) return false;

        final Fence that = (Fence) o;

        if (color != null ? !color.equals(that.color) : that.color != null) return false;
        if (description != null ? !description.equals(that.description) : that.description != null)
            return false;
        // A null position equals only another null position; GeoUtils is called only when this
        // side is non-null.
        if (position != null ? !GeoUtils.areEqual(position, that.position) : that.position != null)
            return false;
        if (name != null ? !name.equals(that.name) : that.name != null)
            return false;
        if (applicationId != null ? !applicationId.equals(that.applicationId) : that.applicationId != null)
            return false;
        // Enum constants are single instances, so equals here matches identity; two null
        // accuracies are equal.
        return !(accuracy != null ? !accuracy.equals(that.accuracy) : that.accuracy != null);

    }

    @Override
    public Shape getShape() {
        return position;
    }

    @Override
    public int hashCode() {
        // Accuracy is left out of the hash, which still keeps equal fences hashing alike, since
        // equals only adds further conditions.
        int result = super.hashCode();
        // Position goes through HashUtils rather than its own hashCode, and each null field adds 0
        // after the multiply by 31.
        result = 31 * result + (position != null ? HashUtils.hashOf(position) : 0);
        result = 31 * result + (name != null ? name.hashCode() : 0);
        result = 31 * result + (description != null ? description.hashCode() : 0);
        result = 31 * result + (color != null ? color.hashCode() : 0);
        result = 31 * result + (applicationId != null ? applicationId.hashCode() : 0);
        return result;
    }

}
