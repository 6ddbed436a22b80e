/*
 * Builds the SMS presenter by fetching an SmsService and a PhoneFormatter from their providers and
 * passing them to NetworkModule.provideSmsPresenter, which wraps both in a new SmsPresenterImpl.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.sms.SmsPresenter;
import au.com.dradatix.nab.sms.SmsService;
import au.com.dradatix.nab.util.PhoneFormatter;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SmsPresenterFactory implements Factory<SmsPresenter> {
  private final NetworkModule networkModule;

  /**
   * Supplies the SmsService, the presenter's first argument; if this provider is an
   * SmsServiceFactory, each get() here also fetches the merchant API again.
   */
  private final Provider<SmsService> clientProvider;

  private final Provider<PhoneFormatter> encoderProvider;

  public SmsPresenterFactory(
      NetworkModule networkModule,
      Provider<SmsService> clientProvider,
      Provider<PhoneFormatter> encoderProvider) {  
    assert networkModule != null;
    this.networkModule = networkModule;
    assert clientProvider != null;
    this.clientProvider = clientProvider;
    assert encoderProvider != null;
    this.encoderProvider = encoderProvider;
  }

  @Override
  public SmsPresenter get() {  
    // The service is fetched before the formatter, so a failure in the service provider leaves the
    // formatter provider uncalled.
    SmsPresenter provided = networkModule.provideSmsPresenter(clientProvider.get(), encoderProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SmsPresenter> create(
      NetworkModule networkModule,
      Provider<SmsService> clientProvider,
      Provider<PhoneFormatter> encoderProvider) {  
    return new SmsPresenterFactory(networkModule, clientProvider, encoderProvider);
  }
}
