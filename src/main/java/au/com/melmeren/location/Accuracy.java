/*
 * Two accuracy levels, each carrying an int code: Low 0, High 1.
 */
package au.com.melmeren.location;

public enum Accuracy {
    Low(0), High(1);

    private int value;

    Accuracy(int value) {
        this.value = value;
    }
}
