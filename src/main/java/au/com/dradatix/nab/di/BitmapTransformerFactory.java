/*
 * Hands out the CircleBitmapTransformer built by ActivityModule. The transformer takes no inputs,
 * so this factory holds only the module.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.callback.BitmapTransformer;
import dagger.internal.Factory;

/**
 * Supplies BitmapTransformer from ActivityModule.provideBitmapTransformer. Each get() returns a new transformer.
 */
public final class BitmapTransformerFactory implements Factory<BitmapTransformer> {
  private final ActivityModule module;

  public BitmapTransformerFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public BitmapTransformer get() {  
    BitmapTransformer provided = module.provideBitmapTransformer();
    // A null from the module becomes a NullPointerException here, at the point of supply, rather
    // than at the consumer's first use.
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<BitmapTransformer> create(ActivityModule module) {  
    return new BitmapTransformerFactory(module);
  }
}
