package au.com.melmeren.messages.core.model.base;

import au.com.melmeren.api.message.response.Response;

/**
 * Authentication failed: the credentials were refused.
 */
public class AuthenticationErrorResponse extends Response {
    private String name;
    private String description;

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }

    /**
     * Why the credentials were refused: the description, else the name.
     */
    public String getMessage() {
        // An empty description still wins over the name, since only null falls through; with both
        // null the message is null.
        return description != null ? description : name;
    }
}
