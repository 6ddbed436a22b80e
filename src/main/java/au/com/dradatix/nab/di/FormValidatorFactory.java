/*
 * Supplies the ContactFormValidator that ActivityModule builds around its activity, with no other
 * inputs.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.callback.FormValidator;
import dagger.internal.Factory;

/**
 * Supplies FormValidator from ActivityModule. Each get() builds a new validator bound to the activity.
 */
public final class FormValidatorFactory implements Factory<FormValidator> {
  private final ActivityModule module;

  public FormValidatorFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public FormValidator get() {  
    // Nothing is cached here, so repeated injections get separate validators that all refer to the
    // same activity; a null result becomes a NullPointerException at once.
    FormValidator provided = module.provideFormValidator();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<FormValidator> create(ActivityModule module) {  
    return new FormValidatorFactory(module);
  }
}
