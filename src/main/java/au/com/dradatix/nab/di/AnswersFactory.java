/*
 * Supplies the Answers object by asking ApplicationModule.createAnswers, which returns
 * Answers.getInstance(), and throws NullPointerException instead of passing on a null.
 */
package au.com.dradatix.nab.di;

import com.crashlytics.android.answers.Answers;
import dagger.internal.Factory;

public final class AnswersFactory implements Factory<Answers> {
  private final ApplicationModule module;

  public AnswersFactory(ApplicationModule module) {
    assert module != null;
    this.module = module;
  }

  @Override
  public Answers get() {
    return provideAnswers();
  }

  /**
   * No providers are involved, so every call goes straight to the module.
   */
  public Answers provideAnswers() {
    Answers created = module.createAnswers();
    if (created == null) {
      throw new NullPointerException(
          "Cannot return null from a non-@Nullable @Provides method");
    }
    return created;
  }

  public static Factory<Answers> create(ApplicationModule module) {
    return new AnswersFactory(module);
  }
}
