/*
 * Supplies ErrorDialog objects bound to ActivityModule's activity. ProfileServiceFactory takes a
 * Provider of this type to feed provideProfileService.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.utils.ErrorDialog;
import dagger.internal.Factory;

/**
 * Supplies the ErrorDialog built by ActivityModule.provideErrorDialog. Each get() returns a new dialog
 * object.
 */
public final class ErrorDialogFactory implements Factory<ErrorDialog> {
  private final ActivityModule module;

  public ErrorDialogFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ErrorDialog get() {  
    // Because each call builds a new dialog, two consumers fed by this factory do not share one
    // dialog instance.
    ErrorDialog provided = module.provideErrorDialog();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorDialog> create(ActivityModule module) {  
    return new ErrorDialogFactory(module);
  }
}
