/*
 * Supplies the SecureStore by passing the provided Context to
 * ApplicationModule.createKeyValueStore, which delegates to EncryptedStores.create. A null store
 * becomes a NullPointerException. get calls the provider and the module afresh each time, so
 * nothing is cached here.
 */
package au.com.dradatix.nab.di;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import au.com.dradatix.nab.utils.SecureStore;

public final class KeyValueStoreFactory implements Factory<SecureStore> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;

  public KeyValueStoreFactory(ApplicationModule module, Provider<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureStore get() {
    return provideKeyValueStore();
  }

  public SecureStore provideKeyValueStore() {
    SecureStore created = module.createKeyValueStore(contextProvider.get());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<SecureStore> create(ApplicationModule module, Provider<Context> contextProvider) {
    return new KeyValueStoreFactory(module, contextProvider);
  }
}
