package au.com.dradatix.nab.presenter.account;

import au.com.dradatix.nab.presenter.View;

public interface SignInView extends View<SignInPresenter, SignInView> {
    /**
     * Called with the photo and card flags of the session.
     */
    void showSignInResult(boolean hasPhoto, boolean hasCard);

    void showLoading();
    void hideLoading();
}
