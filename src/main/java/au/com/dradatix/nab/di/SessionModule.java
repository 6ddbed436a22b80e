/*
 * Builds the sign-in and profile objects in pairs: each model is made from the API (plus a
 * ProfileService for photos), and each presenter is made from its model, so a SignInPresenter from
 * SignInPresenterFactory wraps a SignInModel of the kind SignInModelFactory builds from the API.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.presenter.account.PhotoModel;
import au.com.dradatix.nab.presenter.account.PhotoModelImpl;
import au.com.dradatix.nab.presenter.account.ProfilePresenter;
import au.com.dradatix.nab.presenter.account.ProfilePresenterImpl;
import au.com.dradatix.nab.presenter.account.SignInModel;
import au.com.dradatix.nab.presenter.account.SignInModelImpl;
import au.com.dradatix.nab.presenter.account.SignInPresenter;
import au.com.dradatix.nab.presenter.account.SignInPresenterImpl;

public class SessionModule {

    SignInModel createSignInModel(CallbackMerchantApi api) {
        return new SignInModelImpl(api);
    }

    SignInPresenter createSignInPresenter(SignInModel model) {
        return new SignInPresenterImpl(model);
    }

    PhotoModel createPhotoModel(CallbackMerchantApi api, ProfileService profileService) {
        return new PhotoModelImpl(api, profileService);
    }

    /**
     * The presenter receives the PhotoModel interface, so any PhotoModel implementation can be
     * passed in.
     */
    ProfilePresenter createProfilePresenter(PhotoModel photoModel) {
        return new ProfilePresenterImpl(photoModel);
    }
}
