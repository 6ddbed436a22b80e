package au.com.melmeren.messages.core.model.base;

import au.com.melmeren.api.message.request.Request;

/**
 * An authentication request.
 */
public class AuthenticationRequest extends Request {
}
