/*
 * Supplies a PhoneFormatter through ApplicationModule.createPhoneFormatter, which constructs a new
 * formatter on each call, so this factory hands out a fresh instance per get and needs no other
 * dependencies.
 */
package au.com.dradatix.nab.di;

import dagger.internal.Factory;

import au.com.dradatix.nab.util.PhoneFormatter;

public final class PhoneFormatterFactory implements Factory<PhoneFormatter> {
  private final ApplicationModule module;

  public PhoneFormatterFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public PhoneFormatter get() {
    return providePhoneFormatter();
  }

  public PhoneFormatter providePhoneFormatter() {
    PhoneFormatter created = module.createPhoneFormatter();
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<PhoneFormatter> create(ApplicationModule module) {
    return new PhoneFormatterFactory(module);
  }
}
