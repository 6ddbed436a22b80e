/*
 * Request for the rules near a device, made of the device position, a search radius and a
 * maxFences count.
 */
package au.com.melmeren.messages.core.model.rules;

import au.com.melmeren.api.message.request.Request;
import au.com.melmeren.geometry.shapes.Point;

/**
 * Asks for the rules around the device's position.
 */
public class RulesRequest extends Request {
    private Point devicePosition;
    /**
     * Boxed, so it stays null until setRadius is called while maxFences defaults to 0; setRadius
     * takes a plain int, so once set the radius is never null again.
     */
    private Integer radius;
    private int maxFences;

    public Point getDevicePosition() {
        return devicePosition;
    }

    public void setDevicePosition(final Point devicePosition) {
        this.devicePosition = devicePosition;
    }

    public Integer getRadius() {
        return radius;
    }

    public int getMaxFences() {
        return maxFences;
    }

    public void setMaxFences(final int maxFences) {
        this.maxFences = maxFences;
    }

    public void setRadius(final int radius) {
        this.radius = radius;
    }
}
