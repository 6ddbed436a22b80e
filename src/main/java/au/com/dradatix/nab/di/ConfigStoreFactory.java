package au.com.dradatix.nab.di;

import au.com.dradatix.nab.utils.ErrorDialog;
import dagger.internal.Factory;

/**
 * Supplies the ErrorDialog built by AppModule.provideGateway. Each get() returns a new dialog
 * object.
 */
public final class ConfigStoreFactory implements Factory<ErrorDialog> {
  private final AppModule module;

  public ConfigStoreFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ErrorDialog get() {  
    ErrorDialog provided = module.provideGateway();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ErrorDialog> create(AppModule module) {  
    return new ConfigStoreFactory(module);
  }
}
