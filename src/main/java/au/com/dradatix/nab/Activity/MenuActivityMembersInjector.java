/*
 * Fills the injectable fields of a MenuActivity for Dagger. The injector for
 * PresenterActivity<OrderPresenter, OrderView> runs first and sets the inherited fields, then a
 * ProductProvider is taken from its Provider and assigned. The static create factory only forwards
 * to the constructor.
 */
package au.com.dradatix.nab.Activity;

import javax.inject.Provider;

import dagger.MembersInjector;
import au.com.dradatix.nab.callback.ProductProvider;
import au.com.dradatix.nab.presenter.PresenterActivity;
import au.com.dradatix.nab.order.OrderPresenter;
import au.com.dradatix.nab.order.OrderView;

public final class MenuActivityMembersInjector implements MembersInjector<MenuActivity> {
  private final MembersInjector<PresenterActivity<OrderPresenter, OrderView>> injector;
  private final Provider<ProductProvider> productProviderProvider;

  public MenuActivityMembersInjector(
      MembersInjector<PresenterActivity<OrderPresenter, OrderView>> injector,
      Provider<ProductProvider> productProviderProvider) {
    // These asserts check for null only when the JVM runs with assertions enabled. Otherwise a
    // null provider is stored, and the NullPointerException comes later, inside injectMembers.
    assert injector != null;
    this.injector = injector;
    assert productProviderProvider != null;
    this.productProviderProvider = productProviderProvider;
  }

  @Override
  public void injectMembers(MenuActivity instance) {
    // An explicit null check gives a clear message instead of a failure deeper in the supertype
    // injector.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    injector.injectMembers(instance);
    // get() is called on every injection, so the Provider's own scope decides whether activities
    // share one instance.
    instance.productProvider = productProviderProvider.get();
  }

  public static MembersInjector<MenuActivity> create(
      MembersInjector<PresenterActivity<OrderPresenter, OrderView>> injector,
      Provider<ProductProvider> productProviderProvider) {
    return new MenuActivityMembersInjector(injector, productProviderProvider);
  }
}
