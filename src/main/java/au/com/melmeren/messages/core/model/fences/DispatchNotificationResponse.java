package au.com.melmeren.messages.core.model.fences;

import au.com.melmeren.api.message.response.Response;

/**
 * The answer to a dispatch: whether the server took the notifications.
 */
public class DispatchNotificationResponse extends Response {
    private String tag;
    private boolean enabled;

    public void setTag(final String tag) {
        this.tag = tag;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setEnabled(final boolean enabled) {
        this.enabled = enabled;
    }
}
