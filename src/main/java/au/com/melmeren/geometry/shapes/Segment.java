package au.com.melmeren.geometry.shapes;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * An open path of points, such as the way travelled between two location fixes.
 */
public class Segment extends PointCollection {
    public Segment() {
    }

    public Segment(final Point start, final Point end) {
        // Wrapped in an ArrayList so that points can still be added; Arrays.asList alone is
        // fixed-size.
        setPoints(new ArrayList<Point>(Arrays.asList(start, end)));
    }
}
