package au.com.melmeren.messages.core.model.fences;

import au.com.melmeren.api.message.request.Request;
import au.com.melmeren.application.model.action.notification.Notification;

import java.util.Set;

/**
 * A request that dispatches notifications.
 */
public class DispatchNotificationRequest extends Request {
    private Set<Notification> fences;

    public Set<Notification> getFences() {
        return fences;
    }

    public void setFences(final Set<Notification> fences) {
        this.fences = fences;
    }
}
