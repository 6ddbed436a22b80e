/*
 * Holds a user's name, phone, email, creation time and avatar URL as strings, plus their saved
 * cards. Every field but cards is read-only; cards can be replaced through setCards.
 */
package au.com.dradatix.nab.ApiObject;

import java.util.List;

@SuppressWarnings("unused")
public class Profile {

    private String firstName;
    private String lastName;
    private String phoneNumber;
    private String emailAddress;
    private String createdAt;
    private String avatarURL;
    private List<Card> cards;

    public Profile() {
    }

    public String getAvatarURL() {
        return avatarURL;
    }

    public List<Card> getCards() {
        return cards;
    }

    public String getCreatedAt() {
        return createdAt;
    }

    public String getEmailAddress() {
        return emailAddress;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Keeps the given list reference itself, so later changes made to that list show through
     * getCards.
     */
    public void setCards(final List<Card> cards) {
        this.cards = cards;
    }
}
