package au.com.melmeren.shape.exception;

/**
 * Thrown when an object cannot be built in the requested way.
 */
public class UnsupportedShapeException extends RuntimeException {
}
