/*
 * Mutable value object for one rule configuration: an id, a Point center, an integer range,
 * transmit power, name, MAC address and description, each set separately.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.geometry.shapes.Point;

/**
 * Plain holder; only id has a getter, and the other fields are written but never read here.
 */
public class RuleConfig {

    private String id;
    private Point center;
    private int range;
    private String description;
    private int txPower;
    private String name;
    private String macAddress;

    /**
     * Returns null until setId has been called.
     */
    public String getId() {
        return id;
    }

    protected void setRange(int range) {
        this.range = range;
    }

    protected void setCenter(Point center) {
        this.center = center;
    }

    protected void setId(String id) {
        this.id = id;
    }

    public void setTxPower(int txPower) {
        this.txPower = txPower;
    }

    protected void setName(String name) {
        this.name = name;
    }

    protected void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setDescription(String description) {
        this.description = description;
    }


}
