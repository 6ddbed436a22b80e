/*
 * Supplies the ProductProvider from ActivityModule, which builds a new ProductManagerProvider on
 * each call without using the activity.
 */
package au.com.dradatix.nab.di;

import au.com.dradatix.nab.callback.ProductProvider;
import dagger.internal.Factory;

public final class ProductProviderFactory implements Factory<ProductProvider> {
  private final ActivityModule module;

  public ProductProviderFactory(ActivityModule module) {  
    assert module != null;
    this.module = module;
  }

  @Override
  public ProductProvider get() {  
    // No inputs are fetched, so this factory depends on no other provider; a null result becomes a
    // NullPointerException here.
    ProductProvider provided = module.provideProductProvider();
    if (provided == null) {
      throw new NullPointerException("Cannot return null from a non-@Nullable @Provides method");
    }
    return provided;
  }

  public static Factory<ProductProvider> create(ActivityModule module) {  
    return new ProductProviderFactory(module);
  }
}
