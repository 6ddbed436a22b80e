package au.com.dradatix.nab.ApiObject;

/**
 * Request body only. Null fields are left out of the JSON, so the server keeps their values.
 */
@SuppressWarnings("unused")
public class UpdateProfile {

    private String firstName;
    private String lastName;
    private String emailAddress;
    private String phoneNumber;
    private String avatarURL;
    private String defaultCardId;

    /**
     * All six arguments are positional Strings, so swapping two compiles silently. The order is
     * first, last, email, phone, avatar, default card.
     */
    public UpdateProfile(final String firstName, final String lastName, final String emailAddress,
            final String phoneNumber, final String avatarURL, final String defaultCardId) {
        this.firstName = firstName;
        this.lastName = lastName;
        this.emailAddress = emailAddress;
        this.phoneNumber = phoneNumber;
        this.avatarURL = avatarURL;
        this.defaultCardId = defaultCardId;
    }
}
