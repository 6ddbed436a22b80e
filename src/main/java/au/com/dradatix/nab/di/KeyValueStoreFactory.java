package au.com.dradatix.nab.di;

import android.content.Context;

import au.com.dradatix.nab.utils.SecureStore;

/**
 * Supplies the encrypted key-value store, built from the context provider's current value.
 */
public final class KeyValueStoreFactory implements b.a.a_2<SecureStore> {
  private final AppModule2 module;
  private final d.a.a_2<Context> contextProvider;

  public KeyValueStoreFactory(AppModule2 module, d.a.a_2<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public SecureStore b() {
    return provideKeyValueStore();
  }

  /**
   * A null store from the module becomes a NullPointerException here rather than in a consumer.
   */
  public SecureStore provideKeyValueStore() {
    SecureStore created = module.createKeyValueStore(contextProvider.b());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static b.a.a_2<SecureStore> create(AppModule2 module, d.a.a_2<Context> contextProvider) {
    return new KeyValueStoreFactory(module, contextProvider);
  }
}
