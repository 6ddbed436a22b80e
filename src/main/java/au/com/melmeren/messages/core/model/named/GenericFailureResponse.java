package au.com.melmeren.messages.core.model.named;

import au.com.melmeren.api.message.response.Response;

/**
 * A generic failure: the server could not handle the request.
 */
public class GenericFailureResponse extends Response {
    private String title;
    private String name;
    private String description;

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public void setDescription(final String description) {
        this.description = description;
    }
}
