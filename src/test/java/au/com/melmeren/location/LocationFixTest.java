/*
 * Checks that two LocationFix values with the same time and accuracy are equal only when their
 * bearings also match.
 */
package au.com.melmeren.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.util.Date;

import org.junit.Test;

public class LocationFixTest {

    static LocationFix fix(float bearing) {
        LocationFix fix = new LocationFix();
        fix.setTime(new Date(1000));
        fix.setAccuracy(5);
        fix.setBearing(bearing);
        return fix;
    }

    @Test
    public void fixesAreEqualOnlyWithTheSameBearing() {
        assertEquals(fix(90), fix(90));
        assertNotEquals(fix(90), fix(180));
    }
}
