package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.nab.presenter.View2;

public interface SignInView extends View2<SignInPresenter, SignInView> {
    /**
     * Called with the enabled and verified flags of the session.
     */
    void showSignInResult(boolean enabled, boolean verified);

    void showLoading();
    void hideLoading();
}
