package au.com.melmeren.messages.core.model.base.keyed;

/**
 * The device's credentials: code is the API key, title the package name, name the user name and
 * label the platform.
 */
public class DeviceCredentials {
    private String code;
    private String title;
    private String name;
    private String label;

    public String getCode() {
        return code;
    }

    public void setCode(final String code) {
        this.code = code;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(final String label) {
        this.label = label;
    }
}
