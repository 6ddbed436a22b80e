/*
 * Exposes ActivityModule's activity typed as BaseActivity, the type OrderPresenterFactory takes.
 * It is the same object that ActivityFactory returns as a plain Activity.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.Activity.BaseActivity;
import dagger.internal.Factory;

public final class BaseActivityFactory implements Factory<BaseActivity> {
  private final ActivityModule module;

  public BaseActivityFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public BaseActivity get() {  
    // No new object is made; every call yields the module's single activity.
    BaseActivity provided = module.getBaseActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BaseActivity> create(ActivityModule module) {  
    return new BaseActivityFactory(module);
  }
}
