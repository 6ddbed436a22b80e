package au.com.melmeren.messages.core.model.fences;

import au.com.melmeren.api.message.response.Response;

/**
 * The answer to a dispatch: whether the server took the notifications.
 */
public class DispatchNotificationResponse extends Response {
    private String responseMessage;
    /**
     * Defaults to false, so a reply that never sets it reads as a failure.
     */
    private boolean success;

    public void setResponseMessage(final String responseMessage) {
        this.responseMessage = responseMessage;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(final boolean success) {
        this.success = success;
    }
}
