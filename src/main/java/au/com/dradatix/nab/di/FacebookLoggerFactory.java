package au.com.dradatix.nab.di;

import android.content.Context;

/**
 * Builds the logger from the Context provider, asking that provider anew on each call.
 */
public final class FacebookLoggerFactory implements b.a.a_2<com.facebook.a.q> {
  private final AppModule2 module;
  private final d.a.a_2<Context> contextProvider;

  public FacebookLoggerFactory(AppModule2 module, d.a.a_2<Context> contextProvider) {
    assert module != null;
    this.module = module;
    assert contextProvider != null;
    this.contextProvider = contextProvider;
  }

  @Override
  public com.facebook.a.q b() {
    return provideFacebookLogger();
  }

  /**
   * The context is fetched first; a null context is passed on as is, and only a null logger is
   * rejected here.
   */
  public com.facebook.a.q provideFacebookLogger() {
    com.facebook.a.q created = module.createFacebookLogger(contextProvider.b());
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static b.a.a_2<com.facebook.a.q> create(AppModule2 module, d.a.a_2<Context> contextProvider) {
    return new FacebookLoggerFactory(module, contextProvider);
  }
}
