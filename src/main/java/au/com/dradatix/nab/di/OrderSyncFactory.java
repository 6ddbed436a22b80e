/*
 * Supplies the OrderSyncer that ActivityModule builds on its activity, with no further inputs. Its
 * type is the last parameter of provideOrderPresenter.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.callback.OrderSync;
import dagger.internal.Factory;

/**
 * Supplies OrderSync from ActivityModule. Each get() builds a new syncer bound to the activity.
 */
public final class OrderSyncFactory implements Factory<OrderSync> {
  private final ActivityModule module;

  public OrderSyncFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public OrderSync get() {  
    // A null here becomes a NullPointerException at once instead of reaching the presenter.
    OrderSync provided = module.provideOrderSync();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<OrderSync> create(ActivityModule module) {  
    return new OrderSyncFactory(module);
  }
}
