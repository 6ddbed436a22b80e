package au.com.melmeren.spatial.engine.geometry;

/**
 * Enumerates the three possible positions of a line's perpendicular projection from a point onto the line.
 * The projection can either fall before the start of the line, onto the line, or after the end of the line.
 */
@SuppressWarnings("WeakerAccess")
enum ProjectionPosition {
  /**
   * The projection falls before segment's starting point
   */
  BeforeSegment,
  /**
   * The projection falls onto the segment
   */
  Perpendicular,
  /**
   * The projection falls after segment's ending point
   */
  AfterSegment;

  /**
   * Returns a copy, so callers can change the array without touching the enum's own values.
   */
  public static ProjectionPosition[] copyValues() {
    return values().clone();
  }
}
