/*
 * Sign-in model: it sends a UserToken built from the user's details and reports the resulting
 * SessionState through a ValueCallback.
 */
package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.nab.ApiObject.UserToken;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;
import au.com.dradatix.nab.presenter.Model;

public interface SignInModel extends Model<SignInPresenter, SignInModel> {
    void signIn(UserToken user, ValueCallback<SessionState> callback);
}
