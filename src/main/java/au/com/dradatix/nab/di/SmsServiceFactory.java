/*
 * Builds the SmsService by fetching the merchant API from its provider and handing it to
 * NetworkModule.provideSmsService, which creates a new SmsServiceImpl per call.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.api.CallbackMerchantApi;
import au.com.dradatix.nab.sms.SmsService;
import dagger.internal.Factory;
import javax.inject.Provider;

public final class SmsServiceFactory implements Factory<SmsService> {
  private final NetworkModule networkModule;

  private final Provider<CallbackMerchantApi> apiProvider;

  public SmsServiceFactory(
      NetworkModule networkModule,
      Provider<CallbackMerchantApi> apiProvider) {  
    assert networkModule != null;
    this.networkModule = networkModule;
    assert apiProvider != null;
    this.apiProvider = apiProvider;
  }

  @Override
  public SmsService get() {  
    // No instance is kept here, so each get() yields a separate service object; a null from the
    // module becomes a NullPointerException.
    SmsService provided = networkModule.provideSmsService(apiProvider.get());
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<SmsService> create(
      NetworkModule networkModule,
      Provider<CallbackMerchantApi> apiProvider) {  
    return new SmsServiceFactory(networkModule, apiProvider);
  }
}
