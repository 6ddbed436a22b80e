/*
 * Describes one saved payment card by id, brand and last four digits, plus whether it is the
 * default. Only the default flag can be changed after creation.
 */
package au.com.dradatix.nab.ApiObject;

@SuppressWarnings("unused")
public class Card {

    private String id;
    private String brand;
    private String last4;
    private boolean isDefault;

    public Card() {
    }

    public String getBrand() {
        return brand;
    }

    public String getId() {
        return id;
    }

    public String getLast4() {
        return last4;
    }

    public boolean isDefault() {
        return isDefault;
    }

    /**
     * This is the only setter, so the default flag is the one field that can be changed on a Card
     * instance.
     */
    public void setIsDefault(final boolean isDefault) {
        this.isDefault = isDefault;
    }
}
