package au.com.dradatix.nab.di;

import au.com.dradatix.nab.callback.BitmapTransformer;
import dagger.internal.Factory;

/**
 * Supplies BitmapTransformer from AppModule.provideWriter. Each get() returns a new transformer.
 */
public final class WriterFactory implements Factory<BitmapTransformer> {
  private final AppModule module;

  public WriterFactory(AppModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public BitmapTransformer get() {  
    BitmapTransformer provided = module.provideWriter();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BitmapTransformer> create(AppModule module) {  
    return new WriterFactory(module);
  }
}
