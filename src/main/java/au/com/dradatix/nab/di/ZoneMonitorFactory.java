/*
 * Supplies a ZoneMonitor by fetching a Context and a SecureStore from their providers and passing
 * them to ApplicationModule.createZoneMonitor, which constructs a new monitor. A null result
 * becomes a NullPointerException.
 */
package au.com.dradatix.nab.di;

import dagger.internal.Factory;
import javax.inject.Provider;

import android.content.Context;

import au.com.dradatix.nab.service2.ZoneMonitor;
import au.com.dradatix.nab.utils.SecureStore;

public final class ZoneMonitorFactory implements Factory<ZoneMonitor> {
  private final ApplicationModule module;
  private final Provider<Context> contextProvider;
  private final Provider<SecureStore> keyValueStoreProvider;

  public ZoneMonitorFactory(ApplicationModule module, Provider<Context> contextProvider,
      Provider<SecureStore> keyValueStoreProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
    assert keyValueStoreProvider != null;
    this.keyValueStoreProvider = keyValueStoreProvider;
  }

  @Override
  public ZoneMonitor get() {
    return provideZoneMonitor();
  }

  /**
   * Each get builds another monitor, and the ZoneMonitor constructor makes every new one the
   * shared static instance, so the latest get decides which object startMonitoring registers as
   * listener and sendPendingOrders hands to PendingOrderSubmitter.
   */
  public ZoneMonitor provideZoneMonitor() {
    ZoneMonitor created = module.createZoneMonitor(contextProvider.get(),
        keyValueStoreProvider.get());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<ZoneMonitor> create(ApplicationModule module, Provider<Context> contextProvider,
      Provider<SecureStore> keyValueStoreProvider) {
    return new ZoneMonitorFactory(module, contextProvider, keyValueStoreProvider);
  }
}
