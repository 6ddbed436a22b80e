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
    private Shape position;
    private String label;
    private String provider;
    private String source;
    private String code;
    private Accuracy accuracy;


    public String getCode() {
        return code;
    }

    public void setLabel(final String label) {
        this.label = label;
    }

    public void setPosition(final Shape position) {
        this.position = position;
    }

    public String getSource() {
        return source;
    }



    public void setCode(final String code) {
        this.code = code;
    }


    public void setAccuracy(final Accuracy accuracy) {
        this.accuracy = accuracy;
    }

    public Accuracy getAccuracy() {
        return accuracy;
    }


    public void setSource(final String source) {
        this.source = source;
    }

    public void setProvider(final String provider) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }

    /**
     * The wire "name" is stored as the source.
     */
    public String getName() {
        return source;
    }


    /**
     * Positions are compared through GeoUtils.areEqual rather than equals. Subclasses pass the
     * instanceof check, unlike the exact-class check used by Beacon.
     */
    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Fence)) return false;
        if (!super.equals(o)) return false;

        final Fence that = (Fence) o;

        if (label != null ? !label.equals(that.label) : that.label != null) return false;
        if (provider != null ? !provider.equals(that.provider) : that.provider != null)
            return false;
        if (position != null ? !GeoUtils.areEqual(position, that.position) : that.position != null)
            return false;
        if (source != null ? !source.equals(that.source) : that.source != null)
            return false;
        if (code != null ? !code.equals(that.code) : that.code != null)
            return false;
        return !(accuracy != null ? !accuracy.equals(that.accuracy) : that.accuracy != null);

    }

    /**
     * This may return null when no position has been set.
     */
    @Override
    public Shape getShape() {
        return position;
    }

    /**
     * Accuracy is compared in equals but left out of the hash. That is still consistent, because
     * equal objects always produce equal hashes.
     */
    @Override
    public int hashCode() {
        int result = super.hashCode();
        // The position is hashed through HashUtils so that it stays consistent with the
        // GeoUtils-based equality.
        result = 31 * result + (position != null ? HashUtils.hashOf(position) : 0);
        result = 31 * result + (source != null ? source.hashCode() : 0);
        result = 31 * result + (provider != null ? provider.hashCode() : 0);
        result = 31 * result + (label != null ? label.hashCode() : 0);
        result = 31 * result + (code != null ? code.hashCode() : 0);
        return result;
    }

}
