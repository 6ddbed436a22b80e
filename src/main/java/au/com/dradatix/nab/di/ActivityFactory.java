/*
 * Exposes the activity held by ActivityModule as a plain Android Activity, for collaborators that
 * ask for the base type rather than BaseActivity.
 */
package au.com.dradatix.nab.di;

import android.app.Activity;
import dagger.internal.Factory;

public final class ActivityFactory implements Factory<Activity> {
  private final ActivityModule module;

  public ActivityFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public Activity get() {  
    // Every call returns the same activity instance the module was constructed with.
    Activity provided = module.getActivity();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<Activity> create(ActivityModule module) {  
    return new ActivityFactory(module);
  }
}
