/*
 * Loads the current SessionState asynchronously and delivers it through a ValueCallback.
 */
package au.com.dradatix.nab.callback;

import au.com.dradatix.nab.model.SessionState;

public interface UserStateLoader {
    void loadUserState(ValueCallback<SessionState> callback);
}
