package au.com.dradatix.nab.di;

/**
 * Wraps the module's API client creation and rejects a null client.
 */
public final class ApiClientFactory implements b.a.a_2<com.a.a.a.a_2> {
  private final AppModule2 module;

  public ApiClientFactory(AppModule2 module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public com.a.a.a.a_2 b() {
    return provideApiClient();
  }

  /**
   * A fresh call to the module happens on every request; nothing here caches the result.
   */
  public com.a.a.a.a_2 provideApiClient() {
    com.a.a.a.a_2 created = module.createApiClient();
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static b.a.a_2<com.a.a.a.a_2> create(AppModule2 module) {
    return new ApiClientFactory(module);
  }
}
