package au.com.melmeren.point.net.engine;

import au.com.melmeren.geometry.shapes.Point;

/**
 * Plain holder; only userId has a getter, and the other fields are written but never read here.
 */
public class RuleConfig {

    private String userId;
    private Point center;
    private int radius;
    private String description;
    private int priority;
    private String apiKey;
    private String appId;

    public String getUserId() {
        return userId;
    }

    protected void setRadius(int radius) {
        this.radius = radius;
    }

    protected void setCenter(Point center) {
        this.center = center;
    }

    protected void setUserId(String userId) {
        this.userId = userId;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    protected void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    protected void setAppId(String appId) {
        this.appId = appId;
    }

    public void setDescription(String description) {
        this.description = description;
    }


}
