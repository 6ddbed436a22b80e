package au.com.dradatix.host;

import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;

import java.util.function.Consumer;

/** One answer of the app's API client, given to a ValueCallback or a CompletionCallback. */
public final class Answer<T> implements ValueCallback<T>, CompletionCallback {
    /**
     * The callbacks fill these fields; done ends the wait in of.
     */
    T value;
    Exception error;
    boolean done;

    public void onResult(T t) { value = t; done = true; }
    public void onComplete() { done = true; }
    public void onError(Exception e) { error = e; done = true; }

    static <T> Answer<T> of(Consumer<Answer<T>> call) {
        Answer<T> answer = new Answer<>();
        call.accept(answer);
        // Runs the main looper until a callback sets done, because answers are delivered on the
        // main thread.
        MainLooper.idleUntil(() -> answer.done);
        return answer;
    }

    /** The value of a call that must succeed. */
    public static <T> T result(Consumer<Answer<T>> call) {
        Answer<T> answer = of(call);
        if (answer.error != null) throw new AssertionError(answer.error);
        // Null for a CompletionCallback, which carries no value.
        return answer.value;
    }

    /** The error of a call that must fail. */
    public static <T> Exception error(Consumer<Answer<T>> call) {
        // Null if the call succeeded instead of failing.
        return of(call).error;
    }
}
