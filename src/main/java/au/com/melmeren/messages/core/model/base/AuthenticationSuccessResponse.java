/*
 * A successful authentication reply carrying a text, which has a setter but no getter here.
 */
package au.com.melmeren.messages.core.model.base;

import au.com.melmeren.api.message.response.Response;

/**
 * Authentication succeeded.
 */
public class AuthenticationSuccessResponse extends Response {
    private String text;

    public void setText(final String text) {
        this.text = text;
    }
}
