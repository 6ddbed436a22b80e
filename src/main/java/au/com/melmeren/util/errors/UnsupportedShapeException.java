package au.com.melmeren.util.errors;

/**
 * Thrown when a calculation does not support the given pair of shapes.
 */
public class UnsupportedShapeException extends RuntimeException {
}
