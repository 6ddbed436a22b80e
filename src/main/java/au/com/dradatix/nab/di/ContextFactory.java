/*
 * Supplies the Context by returning ApplicationModule.getContext(), which is the application
 * object itself; a null there becomes a NullPointerException rather than a null Context.
 */
package au.com.dradatix.nab.di;

import dagger.internal.Factory;

import android.content.Context;

public final class ContextFactory implements Factory<Context> {
  private final ApplicationModule module;

  public ContextFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Context get() {
    return provideContext();
  }

  /**
   * Same object on every call; nothing is created here.
   */
  public Context provideContext() {
    Context created = module.getContext();
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<Context> create(ApplicationModule module) {
    return new ContextFactory(module);
  }
}
