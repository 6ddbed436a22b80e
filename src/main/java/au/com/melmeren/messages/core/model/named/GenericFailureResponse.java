/*
 * Response carrying why a request failed, as three strings: a name, a reason and a description.
 * Each is null until its setter is called, and this class reads back only the reason.
 */
package au.com.melmeren.messages.core.model.named;

import au.com.melmeren.api.message.response.Response;

/**
 * A generic failure: the server could not handle the request.
 */
public class GenericFailureResponse extends Response {
    private String name;
    private String reason;
    private String description;

    public void setName(final String name) {
        this.name = name;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(final String reason) {
        this.reason = reason;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
