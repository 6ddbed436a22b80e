/*
 * Wires the per-screen object graph. initialize builds one provider per binding from the activity,
 * repository, presenter, network and session modules and the AppComponent, then composes the
 * members injectors that each inject overload runs. Injectors are layered: the base activity layer
 * takes the error dialog, PresenterActivityMembersInjector adds a screen's presenter on top, and
 * each screen injector adds its own members. Bindings that live in the application graph reach
 * this graph through small adapters that call the AppComponent on every get(). Only an
 * ActivityModule and an AppComponent can be supplied; the other modules are always fresh defaults.
 */
package au.com.dradatix.nab.di.component;

import android.app.Activity;
import android.support.v7.app.AppCompatActivity;

import au.com.dradatix.nab.Activity.BaseActivity;
import au.com.dradatix.nab.Activity.BaseActivityMembersInjector;
import au.com.dradatix.nab.Activity.MenuActivity;
import au.com.dradatix.nab.Activity.MenuActivityMembersInjector;
import au.com.dradatix.nab.Activity.OrderSubmittedActivity;
import au.com.dradatix.nab.Activity.PersonalDetailsActivity;
import au.com.dradatix.nab.Activity.PersonalDetailsActivityMembersInjector;
import au.com.dradatix.nab.Activity.ProfileActivity;
import au.com.dradatix.nab.Activity.ProfileActivityMembersInjector;
import au.com.dradatix.nab.Activity.StartActivity;
import au.com.dradatix.nab.Activity.StartActivityMembersInjector;
import au.com.dradatix.nab.Activity.UploadPhotoActivity;
import au.com.dradatix.nab.Activity.UploadPhotoActivityMembersInjector;
import au.com.dradatix.nab.Activity.VerifyMobileNumberActivity;
import au.com.dradatix.nab.Activity.VerifyMobileNumberActivityMembersInjector;
import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.callback.AuthService;
import au.com.dradatix.nab.callback.BitmapTransformer;
import au.com.dradatix.nab.callback.FormValidator;
import au.com.dradatix.nab.callback.OrderSync;
import au.com.dradatix.nab.callback.ProductProvider;
import au.com.dradatix.nab.callback.ProfileService;
import au.com.dradatix.nab.callback.ServiceChecker;
import au.com.dradatix.nab.callback.UserStateLoader;
import au.com.dradatix.nab.di.ActivityFactory;
import au.com.dradatix.nab.di.ApiFactory;
import au.com.dradatix.nab.di.ActivityModule;
import au.com.dradatix.nab.di.SmsServiceFactory;
import au.com.dradatix.nab.di.ServiceCheckerFactory;
import au.com.dradatix.nab.di.BaseActivityFactory;
import au.com.dradatix.nab.di.ErrorDialogFactory;
import au.com.dradatix.nab.di.UserStateLoaderFactory;
import au.com.dradatix.nab.di.OrderPresenterFactory;
import au.com.dradatix.nab.di.FormValidatorFactory;
import au.com.dradatix.nab.di.NetworkModule;
import au.com.dradatix.nab.di.PhotoModelFactory;
import au.com.dradatix.nab.di.SmsPresenterFactory;
import au.com.dradatix.nab.di.ProfileModelFactory;
import au.com.dradatix.nab.di.PresenterModule;
import au.com.dradatix.nab.di.ProductProviderFactory;
import au.com.dradatix.nab.di.OrderModelFactory;
import au.com.dradatix.nab.di.RepositoryModule;
import au.com.dradatix.nab.di.ProfileServiceFactory;
import au.com.dradatix.nab.di.AccountProfilePresenterFactory;
import au.com.dradatix.nab.di.SessionModule;
import au.com.dradatix.nab.di.SignInModelFactory;
import au.com.dradatix.nab.di.SignInPresenterFactory;
import au.com.dradatix.nab.di.OrderSyncFactory;
import au.com.dradatix.nab.di.AuthServiceFactory;
import au.com.dradatix.nab.di.ProfilePresenterFactory;
import au.com.dradatix.nab.di.BitmapTransformerFactory;
import au.com.dradatix.nab.fragment.HelpFragment;
import au.com.dradatix.nab.fragment.LoginBaseFragment;
import au.com.dradatix.nab.fragment.MobileNumberFragment;
import au.com.dradatix.nab.fragment.MobileNumberFragmentMembersInjector;
import au.com.dradatix.nab.fragment.OrderCheckoutFragment;
import au.com.dradatix.nab.fragment.OrderHistoryFragment;
import au.com.dradatix.nab.order.OrderModel;
import au.com.dradatix.nab.order.OrderPresenter;
import au.com.dradatix.nab.presenter.PresenterActivityMembersInjector;
import au.com.dradatix.nab.presenter.account.PhotoModel;
import au.com.dradatix.nab.presenter.account.SignInModel;
import au.com.dradatix.nab.presenter.account.SignInPresenter;
import au.com.dradatix.nab.profile.ProfileModel;
import au.com.dradatix.nab.profile.ProfilePresenter;
import au.com.dradatix.nab.service2.ZoneMonitor;
import au.com.dradatix.nab.sms.SmsPresenter;
import au.com.dradatix.nab.sms.SmsService;
import au.com.dradatix.nab.util.PhoneFormatter;
import au.com.dradatix.nab.utils.ErrorDialog;
import au.com.dradatix.nab.utils.EventTracker;
import au.com.dradatix.nab.utils.SecureStore;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * The ActivityComponent, in the shape Dagger 2 generates it: the activity modules' factories on
 * top of what the AppComponent provides, and the screens' members injectors. Nothing is scoped.
 */
public final class DaggerActivityComponent implements ActivityComponent {
  /**
   * Passed to the base activity layer, the profile service and the profile screen injector; with
   * nothing scoped, each of them gets its own ErrorDialog.
   */
  private Provider<ErrorDialog> provideErrorDialogProvider;

  /**
   * Innermost layer of every activity injector built here, and the whole injector used for
   * OrderSubmittedActivity.
   */
  private MembersInjector<BaseActivity> baseActivityMembersInjector;

  private Provider<EventTracker> eventTrackerProvider;

  private MembersInjector<StartActivity> startActivityMembersInjector;

  private Provider<SecureStore> secureStoreProvider;

  /**
   * The API client from the activity module, built with the secure store. The sign-in, profile,
   * photo, auth, SMS and order providers all depend on it.
   */
  private Provider<CallbackMerchantApi> provideApiProvider;

  private Provider<SignInModel> createSignInModelProvider;

  private Provider<SignInPresenter> createSignInPresenterProvider;

  private Provider<ProfileService> provideProfileServiceProvider;

  private Provider<FormValidator> provideFormValidatorProvider;

  private MembersInjector<PersonalDetailsActivity> personalDetailsActivityMembersInjector;

  /**
   * Two providers of the current screen from the activity module: this plain Activity goes to the
   * profile model, and getBaseActivityProvider's BaseActivity goes to the order presenter.
   */
  private Provider<Activity> getActivityProvider;

  private Provider<ZoneMonitor> zoneMonitorProvider;

  private Provider<ProfileModel> provideProfileModelProvider;

  private Provider<UserStateLoader> provideUserStateLoaderProvider;

  private Provider<AuthService> provideAuthServiceProvider;

  private Provider<ProfilePresenter> provideProfilePresenterProvider;

  private Provider<BitmapTransformer> provideBitmapTransformerProvider;

  private MembersInjector<ProfileActivity> profileActivityMembersInjector;

  private Provider<PhotoModel> createPhotoModelProvider;

  /**
   * The presenter.account ProfilePresenter used by the upload photo screen, a different type from
   * the profile package's ProfilePresenter in provideProfilePresenterProvider.
   */
  private Provider<au.com.dradatix.nab.presenter.account.ProfilePresenter> createProfilePresenterProvider;

  private MembersInjector<UploadPhotoActivity> uploadPhotoActivityMembersInjector;

  private Provider<SmsService> provideSmsServiceProvider;

  private Provider<PhoneFormatter> phoneFormatterProvider;

  private Provider<SmsPresenter> provideSmsPresenterProvider;

  private MembersInjector<VerifyMobileNumberActivity> verifyMobileNumberActivityMembersInjector;

  private Provider<OrderModel> provideOrderModelProvider;

  private Provider<BaseActivity> getBaseActivityProvider;

  private Provider<ServiceChecker> provideServiceCheckerProvider;

  private Provider<OrderSync> provideOrderSyncProvider;

  private Provider<OrderPresenter> provideOrderPresenterProvider;

  private Provider<ProductProvider> provideProductProviderProvider;

  private MembersInjector<MenuActivity> menuActivityMembersInjector;

  private MembersInjector<MobileNumberFragment> mobileNumberFragmentMembersInjector;

  private DaggerActivityComponent(Builder builder) {
    assert builder != null;
    initialize(builder);
  }

  public static Builder builder() {
    return new Builder();
  }

  private void initialize(final Builder builder) {
    // Built first because the base layer on the next line takes this provider.
    this.provideErrorDialogProvider = ErrorDialogFactory.create(builder.activityModule);
    // AppCompatActivity's layer is a no-op, so the base layer's only input is the error dialog
    // provider.
    this.baseActivityMembersInjector = BaseActivityMembersInjector.create(
        MembersInjectors.<AppCompatActivity>noOp(), provideErrorDialogProvider);

    // Adapts the AppComponent accessor to a Provider. Each get() asks the application graph again
    // and throws if it returns null. The secure store, zone monitor and phone formatter adapters
    // below follow the same pattern.
    this.eventTrackerProvider = new Factory<EventTracker>() {
      // Read from the builder once, when initialize runs, so changing the builder afterwards does
      // not reach this factory.
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public EventTracker get() {
        return Preconditions.checkNotNull(appComponent.eventTracker(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    // StartActivity gets the base layer plus the event tracker.
    this.startActivityMembersInjector =
        StartActivityMembersInjector.create(baseActivityMembersInjector, eventTrackerProvider);

    // Secure store adapter, used by the API, profile service, auth service, order presenter and
    // the personal details screen.
    this.secureStoreProvider = new Factory<SecureStore>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public SecureStore get() {
        return Preconditions.checkNotNull(appComponent.secureStore(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    // Every later factory taking provideApiProvider needs this field already set, since it would
    // otherwise capture null; keep the API line above them.
    this.provideApiProvider = ApiFactory.create(builder.activityModule, secureStoreProvider);
    // Sign-in model and presenter come from the session module, and the presenter is built on the
    // model provider.
    this.createSignInModelProvider = SignInModelFactory.create(builder.sessionModule, provideApiProvider);
    this.createSignInPresenterProvider =
        SignInPresenterFactory.create(builder.sessionModule, createSignInModelProvider);
    // The profile service needs the store, the API and an error dialog, and is reused by most
    // screen injectors below.
    this.provideProfileServiceProvider = ProfileServiceFactory.create(
        builder.activityModule, secureStoreProvider, provideApiProvider, provideErrorDialogProvider);
    this.provideFormValidatorProvider = FormValidatorFactory.create(builder.activityModule);
    // Personal details: the base layer, then the sign-in presenter layer, then its own store,
    // profile service, form validator and API members.
    this.personalDetailsActivityMembersInjector = PersonalDetailsActivityMembersInjector.create(
        PresenterActivityMembersInjector.create(baseActivityMembersInjector, createSignInPresenterProvider),
        secureStoreProvider, provideProfileServiceProvider, provideFormValidatorProvider, provideApiProvider);

    this.getActivityProvider = ActivityFactory.create(builder.activityModule);
    // Zone monitor adapter, shared by the profile model and the order presenter.
    this.zoneMonitorProvider = new Factory<ZoneMonitor>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public ZoneMonitor get() {
        return Preconditions.checkNotNull(appComponent.zoneMonitor(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    // The profile model combines the API, the profile service, the current Activity and the zone
    // monitor.
    this.provideProfileModelProvider = ProfileModelFactory.create(builder.presenterModule, provideApiProvider,
        provideProfileServiceProvider, getActivityProvider, zoneMonitorProvider);
    // The auth service takes the user state loader, which itself takes the profile service, so the
    // loader must be created first.
    this.provideUserStateLoaderProvider = UserStateLoaderFactory.create(builder.activityModule, provideProfileServiceProvider);
    this.provideAuthServiceProvider = AuthServiceFactory.create(builder.activityModule, provideApiProvider,
        provideProfileServiceProvider, secureStoreProvider, provideUserStateLoaderProvider);
    // This presenter wraps the profile model and also takes the store and the auth service.
    this.provideProfilePresenterProvider = ProfilePresenterFactory.create(builder.presenterModule, provideProfileModelProvider,
        secureStoreProvider, provideAuthServiceProvider);
    this.provideBitmapTransformerProvider = BitmapTransformerFactory.create(builder.activityModule);
    // ProfileActivity: the base layer and the profile presenter layer, plus the form validator,
    // bitmap transformer and its own error dialog.
    this.profileActivityMembersInjector = ProfileActivityMembersInjector.create(
        PresenterActivityMembersInjector.create(baseActivityMembersInjector, provideProfilePresenterProvider),
        provideFormValidatorProvider, provideBitmapTransformerProvider, provideErrorDialogProvider);

    // The photo model and the account presenter built on it both come from the session module.
    this.createPhotoModelProvider =
        PhotoModelFactory.create(builder.sessionModule, provideApiProvider, provideProfileServiceProvider);
    this.createProfilePresenterProvider = AccountProfilePresenterFactory.create(builder.sessionModule, createPhotoModelProvider);
    // UploadPhotoActivity layers the account presenter and adds the profile service and bitmap
    // transformer.
    this.uploadPhotoActivityMembersInjector = UploadPhotoActivityMembersInjector.create(
        PresenterActivityMembersInjector.create(baseActivityMembersInjector, createProfilePresenterProvider),
        provideProfileServiceProvider, provideBitmapTransformerProvider);

    // The SMS service comes from the network module and talks through the API.
    this.provideSmsServiceProvider = SmsServiceFactory.create(builder.networkModule, provideApiProvider);
    // Phone formatter adapter; only the SMS presenter uses it.
    this.phoneFormatterProvider = new Factory<PhoneFormatter>() {
      private final AppComponent appComponent = builder.appComponent;

      @Override
      public PhoneFormatter get() {
        return Preconditions.checkNotNull(appComponent.phoneFormatter(),
            "Cannot return null from a non-@Nullable component method");
      }
    };
    this.provideSmsPresenterProvider =
        SmsPresenterFactory.create(builder.networkModule, provideSmsServiceProvider, phoneFormatterProvider);
    // VerifyMobileNumberActivity layers the SMS presenter and adds the profile service.
    this.verifyMobileNumberActivityMembersInjector = VerifyMobileNumberActivityMembersInjector.create(
        PresenterActivityMembersInjector.create(baseActivityMembersInjector, provideSmsPresenterProvider),
        provideProfileServiceProvider);

    // The order model comes from the repository module and is built before the presenter that
    // takes it.
    this.provideOrderModelProvider = OrderModelFactory.create(builder.repositoryModule, provideApiProvider);
    this.getBaseActivityProvider = BaseActivityFactory.create(builder.activityModule);
    this.provideServiceCheckerProvider = ServiceCheckerFactory.create(builder.activityModule);
    this.provideOrderSyncProvider = OrderSyncFactory.create(builder.activityModule);
    // The order presenter has the widest set of inputs: model, current BaseActivity, store, auth
    // service, zone monitor, service checker and order sync.
    this.provideOrderPresenterProvider = OrderPresenterFactory.create(builder.repositoryModule, provideOrderModelProvider,
        getBaseActivityProvider, secureStoreProvider, provideAuthServiceProvider, zoneMonitorProvider,
        provideServiceCheckerProvider, provideOrderSyncProvider);
    this.provideProductProviderProvider = ProductProviderFactory.create(builder.activityModule);
    // MenuActivity layers the order presenter and adds the product provider.
    this.menuActivityMembersInjector = MenuActivityMembersInjector.create(
        PresenterActivityMembersInjector.create(baseActivityMembersInjector, provideOrderPresenterProvider),
        provideProductProviderProvider);

    // LoginBaseFragment's layer is a no-op, so the fragment injector's only input is the form
    // validator.
    this.mobileNumberFragmentMembersInjector = MobileNumberFragmentMembersInjector.create(
        MembersInjectors.<LoginBaseFragment>noOp(), provideFormValidatorProvider);
  }

  @Override
  public void inject(StartActivity activity) {
    startActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(PersonalDetailsActivity activity) {
    personalDetailsActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(ProfileActivity activity) {
    profileActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(UploadPhotoActivity activity) {
    uploadPhotoActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(VerifyMobileNumberActivity activity) {
    verifyMobileNumberActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(MenuActivity activity) {
    menuActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(OrderSubmittedActivity activity) {
    // Only the base layer runs, so this screen receives just what BaseActivity declares.
    baseActivityMembersInjector.injectMembers(activity);
  }

  @Override
  public void inject(HelpFragment fragment) {
    // A no-op: this fragment, like OrderHistoryFragment and OrderCheckoutFragment, receives
    // nothing from this graph.
    MembersInjectors.<HelpFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(OrderHistoryFragment fragment) {
    MembersInjectors.<OrderHistoryFragment>noOp().injectMembers(fragment);
  }

  @Override
  public void inject(MobileNumberFragment fragment) {
    mobileNumberFragmentMembersInjector.injectMembers(fragment);
  }

  @Override
  public void inject(OrderCheckoutFragment fragment) {
    MembersInjectors.<OrderCheckoutFragment>noOp().injectMembers(fragment);
  }

  public static final class Builder {
    private ActivityModule activityModule;

    private RepositoryModule repositoryModule;

    private PresenterModule presenterModule;

    private NetworkModule networkModule;

    private SessionModule sessionModule;

    private AppComponent appComponent;

    private Builder() {}

    public ActivityComponent build() {
      // activityModule and appComponent are required. The Builder has no setters for the
      // repository, presenter, network or session modules, so those four are always new default
      // instances.
      if (activityModule == null) {
        throw new IllegalStateException(ActivityModule.class.getCanonicalName() + " must be set");
      }
      if (repositoryModule == null) {
        this.repositoryModule = new RepositoryModule();
      }
      if (presenterModule == null) {
        this.presenterModule = new PresenterModule();
      }
      if (networkModule == null) {
        this.networkModule = new NetworkModule();
      }
      if (sessionModule == null) {
        this.sessionModule = new SessionModule();
      }
      // Without the AppComponent, the adapters for the tracker, store, zone monitor and formatter
      // would have nothing to call.
      if (appComponent == null) {
        throw new IllegalStateException(AppComponent.class.getCanonicalName() + " must be set");
      }
      return new DaggerActivityComponent(this);
    }

    public Builder activityModule(ActivityModule activityModule) {
      // Rejects null here, so a missing module fails at this call rather than at build().
      this.activityModule = Preconditions.checkNotNull(activityModule);
      return this;
    }

    public Builder appComponent(AppComponent appComponent) {
      this.appComponent = Preconditions.checkNotNull(appComponent);
      return this;
    }
  }
}
