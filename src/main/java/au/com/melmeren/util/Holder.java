package au.com.melmeren.util;

/**
 * A mutable box for one value, shared between a walk and its callbacks.
 */
public class Holder<T> {
    /**
     * Starts as null when built with no value.
     */
    private T value;

    public Holder() {
    }

    public Holder(final T value) {
        this.value = value;
    }

    public T get() {
        return value;
    }

    public void set(final T value) {
        this.value = value;
    }
}
