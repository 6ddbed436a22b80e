package au.com.melmeren.application.model.action.notification;

/**
 * A notification the device dispatches to the point server.
 */
public abstract class Notification {
}
