/*
 * Checks that a check-in notification keeps its fields through the codec's encode, text and parse
 * round trip, both with a device orientation and without one. The builder fills every field the
 * test reads with fixed values, and the test compares the two parsed copies.
 */
package au.com.melmeren.point.net.engine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import au.com.melmeren.application.model.Proximity;
import au.com.melmeren.application.model.action.notification.CheckInNotification;
import au.com.melmeren.application.model.device.Orientation;
import au.com.melmeren.geometry.shapes.Placement;
import au.com.melmeren.geometry.shapes.Point;
import au.com.melmeren.location.LocationFix;

import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TelegraphJsonCodecTest {

    /**
     * Every value is fixed except the orientation; the test passes null here to cover a check-in
     * without one.
     */
    static CheckInNotification checkIn(Orientation attitude) {
        CheckInNotification checkIn = new CheckInNotification();
        checkIn.setCheckInNotificationId("c1");
        checkIn.setRuleId("rule");
        checkIn.setZoneId("zone");
        checkIn.setZoneName("Dash Bar");
        checkIn.setFenceId("fence");
        checkIn.setBluedotId("device");
        checkIn.setDevicePhysicalOrientation(attitude);
        checkIn.setSpeed(1.5f);
        checkIn.setCreationDate(new Date(1000));
        checkIn.setProximity(Proximity.Near);
        Placement place = new Placement();
        place.setAnchor(new Point(-37.8136, 144.9631));
        LocationFix sample = new LocationFix();
        sample.setAnchor(place);
        sample.setTime(new Date(1000));
        checkIn.setPositionSample(sample);
        return checkIn;
    }

    /** As the check-in store keeps it: encoded to text, then parsed. */
    static CheckInNotification roundTrip(CheckInNotification checkIn) throws JSONException {
        TelegraphJsonCodec codec = new TelegraphJsonCodec();
        // Parsing a fresh JSONObject built from the text makes the codec read only what was
        // written out, not the encoder's own object. The cast holds only if the parser returns a
        // CheckInNotification for this input.
        return (CheckInNotification) codec.parseNotification(new JSONObject(codec.encodeNotification(checkIn).toString()));
    }

    @Test
    public void aCheckInSurvivesTheRoundTripWithOrWithoutAttitude() throws JSONException {
        CheckInNotification withAttitude = roundTrip(checkIn(new Orientation(10, 20, 30)));
        // Orientation(10, 20, 30) reads back with pitch 20, so the middle argument is the pitch. A
        // delta of 0 demands an exact match.
        assertEquals(20, withAttitude.getDevicePhysicalOrientation().getPitch(), 0);
        CheckInNotification without = roundTrip(checkIn(null));
        assertNull(without.getDevicePhysicalOrientation());
        // The shared fields must decode the same in both copies, so a missing orientation must not
        // disturb the rest.
        for (CheckInNotification parsed : new CheckInNotification[] {withAttitude, without}) {
            assertEquals("c1", parsed.getCheckInNotificationId());
            assertEquals("zone", parsed.getZoneId());
            assertEquals("Dash Bar", parsed.getZoneName());
            assertEquals("fence", parsed.getFenceId());
            assertEquals("device", parsed.getBluedotId());
            assertEquals(1.5f, parsed.getSpeed(), 0);
            assertEquals(1000, parsed.getCreationDate().getTime());
            assertEquals(Proximity.Near, parsed.getProximity());
            // The latitude sits two anchors deep: the fix's anchor is the Placement, and the
            // Placement's anchor is the Point.
            assertEquals(-37.8136, parsed.getPositionSample().getAnchor().getAnchor().getLatitude(), 0);
        }
    }
}
