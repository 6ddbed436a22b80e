/*
 * Builds the per-activity collaborators from the one BaseActivity passed to the constructor: the
 * merchant API client, the sign-up based auth and profile services, the user state loader, and
 * several helpers bound to that activity. Each method takes its inputs as parameters, and the
 * matching factories in this package fetch those inputs from providers before calling it. Several
 * results depend on others. The auth service needs the API, a ProfileService and a
 * UserStateLoader, and the loader itself wraps a ProfileService, so the store and API must be
 * obtainable before either is built.
 */
package au.com.dradatix.nab.di;

import android.app.Activity;
import au.com.dradatix.nab.Activity.BaseActivity;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.api.MerchantApiClient;
import au.com.dradatix.nab.signup.ActivitySignUpView;
import au.com.dradatix.nab.signup.CustomerStateChecker;
import au.com.dradatix.nab.signup.ProductManagerProvider;
import au.com.dradatix.nab.signup.SignUpPresenter;
import au.com.dradatix.nab.callback.AuthService;
import au.com.dradatix.nab.callback.BitmapTransformer;
import au.com.dradatix.nab.callback.FormValidator;
import au.com.dradatix.nab.callback.OrderSync;
import au.com.dradatix.nab.callback.ProductProvider;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.callback.ServiceChecker;
import au.com.dradatix.nab.callback.UserStateLoader;
import au.com.dradatix.nab.service.ContactFormValidator;
import au.com.dradatix.nab.service.OrderSyncer;
import au.com.dradatix.nab.service.SettingsChecker;
import au.com.dradatix.nab.util.CircleBitmapTransformer;
import au.com.dradatix.nab.utils.ErrorDialog;
import au.com.dradatix.nab.utils.SecureStore;

public class ActivityModule {

    /**
     * Held for the module's whole lifetime and passed to every activity-bound object it creates,
     * so all of them refer to the same screen.
     */
    private final BaseActivity activity;

    public ActivityModule(BaseActivity activity) {
        this.activity = activity;
    }

    /**
     * Returns the stored activity typed as the base Activity; getBaseActivity returns the same
     * object typed as BaseActivity.
     */
    Activity getActivity() { return activity; }

    CallbackMerchantApi provideApi(SecureStore preferences) {
        // The client gets the access token read from the store when this method runs, and also
        // gets the store itself.
        return new MerchantApiClient(
                preferences.get("access_token"),
                "https://dash.merchants.example/v1/merchants/partner/",
            preferences);
    }

    /**
     * The returned SignUpPresenter takes its collaborators in the order api, profileService, preferences,
     * userStateLoader, which differs from the order of this method's parameters.
     */
    AuthService provideAuthService(CallbackMerchantApi api, ProfileService profileService, SecureStore preferences, UserStateLoader userStateLoader) {
        return new SignUpPresenter(api, profileService, preferences, userStateLoader);
    }

    /**
     * The ProfileService is tied to the activity held by this module, so it lives no longer than that
     * activity.
     */
    ProfileService provideProfileService(SecureStore preferences, CallbackMerchantApi api, ErrorDialog errorDialog) {
        return new ActivitySignUpView(this.activity, preferences, api, errorDialog);
    }

    /**
     * The UserStateLoader wraps the ProfileService given here; it does not build one of its own.
     */
    UserStateLoader provideUserStateLoader(ProfileService profileService) {
        return new CustomerStateChecker(profileService);
    }

    BaseActivity getBaseActivity() { return this.activity; }

    /**
     * Creates a new ProductManagerProvider on each call and does not use the activity.
     */
    ProductProvider provideProductProvider() { return new ProductManagerProvider(); }

    BitmapTransformer provideBitmapTransformer() {
        return new CircleBitmapTransformer();
    }

    ServiceChecker provideServiceChecker() {
        return new SettingsChecker(this.activity);
    }

    FormValidator provideFormValidator() {
        return new ContactFormValidator(this.activity);
    }

    OrderSync provideOrderSync() {
        return new OrderSyncer(this.activity);
    }

    ErrorDialog provideErrorDialog() {
        return new ErrorDialog(this.activity);
    }

}
