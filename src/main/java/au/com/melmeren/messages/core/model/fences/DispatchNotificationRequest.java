/*
 * A Request that carries a set of notifications, such as check-ins and check-outs, to send.
 */
package au.com.melmeren.messages.core.model.fences;

import au.com.melmeren.api.message.request.Request;
import au.com.melmeren.application.model.action.notification.Notification;

import java.util.Set;

/**
 * A request that dispatches notifications.
 */
public class DispatchNotificationRequest extends Request {
    /**
     * The notification classes here do not override equals, so the set tells entries apart by
     * identity.
     */
    private Set<Notification> notifications;

    public Set<Notification> getNotifications() {
        return notifications;
    }

    public void setNotifications(final Set<Notification> notifications) {
        this.notifications = notifications;
    }
}
