/*
 * Checks that extractMessage returns the message field of a JSON error body, and returns "Unknown
 * error" when that field is missing or the body is not JSON.
 */
package au.com.dradatix.nab.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class JsonMessagesTest {

    @Test
    public void readsTheMessageOfAnErrorBody() {
        assertEquals("Invalid code", JsonMessages.extractMessage("{\"code\":400,\"message\":\"Invalid code\"}"));
        assertEquals("Unknown error", JsonMessages.extractMessage("{\"code\":500}"));
        assertEquals("Unknown error", JsonMessages.extractMessage("<html>Bad gateway</html>"));
    }
}
