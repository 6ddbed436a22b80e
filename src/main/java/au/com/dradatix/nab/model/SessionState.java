package au.com.dradatix.nab.model;

/**
 * Plain holder of session flags and a label; every field defaults to false or null until a setter
 * runs.
 */
public class SessionState {
    private boolean enabled;
    private boolean verified;
    private boolean active;
    private String label;

    public void setLabel(String label) {
        this.label = label;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public boolean isActive() {
        return active;
    }

    public String getLabel() {
        return label;
    }
}
