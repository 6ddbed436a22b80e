/*
 * Holds one float value, which is exposed read-only through its getter.
 */
package au.com.melmeren.point.net.engine;

final class FloatHolder
{
    private float value;

    public float getValue() { return value; }
}
