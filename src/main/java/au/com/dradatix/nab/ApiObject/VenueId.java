/*
 * Wraps one venue id string, set at construction, with no getter.
 */
package au.com.dradatix.nab.ApiObject;

@SuppressWarnings("unused")
public class VenueId {

    private String venueId;

    public VenueId(final String venueId) {
        this.venueId = venueId;
    }
}
