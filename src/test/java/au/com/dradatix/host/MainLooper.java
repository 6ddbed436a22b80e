package au.com.dradatix.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/**
 * The app's network callbacks arrive on the main thread, as on a phone: tests wait for them by
 * running the main looper while the background threads work.
 */
public final class MainLooper {
    public static void idleUntil(BooleanSupplier condition) {
        // Gives up 10 seconds after the start, and the assertion then fails the test.
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                // Short sleeps let the background threads run between idles.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle runs whatever the callback posted after it made the condition true.
        shadowOf(Looper.getMainLooper()).idle();
    }
}
