/*
 * Sign-in presenter that takes a full name, an email and a mobile number.
 */
package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.nab.presenter.Presenter;

public interface SignInPresenter extends Presenter<SignInView, SignInModel, SignInPresenter>
{
    void signIn(String name, String email, String mobile);
}
