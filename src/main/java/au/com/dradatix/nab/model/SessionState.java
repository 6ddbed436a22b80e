package au.com.dradatix.nab.model;

/**
 * Plain holder of session flags and the SMS token; every field defaults to false or null until a
 * setter runs.
 */
public class SessionState {
    private boolean hasPhoto;
    private boolean hasCard;
    private boolean customer;
    private String smsToken;

    public void setSmsToken(String smsToken) {
        this.smsToken = smsToken;
    }

    public void setHasPhoto(boolean hasPhoto) {
        this.hasPhoto = hasPhoto;
    }

    public boolean hasPhoto() {
        return hasPhoto;
    }

    public void setHasCard(boolean hasCard) {
        this.hasCard = hasCard;
    }

    public boolean hasCard() {
        return hasCard;
    }

    public void setCustomer(boolean customer) {
        this.customer = customer;
    }

    public boolean isCustomer() {
        return customer;
    }

    public String getSmsToken() {
        return smsToken;
    }
}
