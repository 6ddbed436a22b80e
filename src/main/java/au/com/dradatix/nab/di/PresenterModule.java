/*
 * Builds the profile screen's model and presenter. The model combines the API, a ProfileService,
 * the activity and a ZoneMonitor, and the presenter takes that model together with the store and
 * the AuthService.
 */
package au.com.dradatix.nab.di;

import android.app.Activity;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.profile.ProfileModel;
import au.com.dradatix.nab.profile.ProfileModelImpl;
import au.com.dradatix.nab.profile.ProfilePresenter;
import au.com.dradatix.nab.profile.ProfilePresenterImpl;
import au.com.dradatix.nab.service2.ZoneMonitor;
import au.com.dradatix.nab.callback.AuthService;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.utils.SecureStore;

public class PresenterModule {

ProfileModel provideProfileModel(CallbackMerchantApi api, ProfileService profileService, Activity activity, ZoneMonitor monitor) {
    return new ProfileModelImpl(api, profileService, activity, monitor);
    }

/**
 * The model arrives as a parameter, so this method never builds one itself.
 */
ProfilePresenter provideProfilePresenter(final ProfileModel model, SecureStore preferences, AuthService authService) {
    return new ProfilePresenterImpl(model, preferences, authService);
    }
    }
