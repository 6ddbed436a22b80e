package au.com.melmeren.geometry.shapes;

/**
 * A measured position: the anchor point, its horizontal accuracy in meters (offset x), its
 * altitude accuracy (offset y) and its altitude (width). Equal values make equal placements.
 */
public class Placement {
    private Point anchor;
    private double offsetX;
    private double offsetY;
    private float width;

    public Point getAnchor() {
        return anchor;
    }

    public void setAnchor(final Point anchor) {
        this.anchor = anchor;
    }

    public Point getPosition() {
        return anchor;
    }

    public double getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(final double offsetX) {
        this.offsetX = offsetX;
    }

    public double getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(final double offsetY) {
        this.offsetY = offsetY;
    }

    public float getWidth() {
        return width;
    }

    public void setWidth(final float width) {
        this.width = width;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) return true;
        if (!(o instanceof Placement)) return false;

        final Placement that = (Placement) o;
        if (Double.compare(that.offsetX, offsetX) != 0) return false;
        if (Double.compare(that.offsetY, offsetY) != 0) return false;
        if (Float.compare(that.width, width) != 0) return false;
        return anchor != null ? anchor.equals(that.anchor) : that.anchor == null;
    }

    @Override
    public int hashCode() {
        int result = anchor != null ? anchor.hashCode() : 0;
        long bits = Double.doubleToLongBits(offsetX);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        bits = Double.doubleToLongBits(offsetY);
        result = 31 * result + (int) (bits ^ (bits >>> 32));
        return 31 * result + Float.floatToIntBits(width);
    }
}
