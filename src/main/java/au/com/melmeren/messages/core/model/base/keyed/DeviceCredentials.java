/*
 * A plain holder of the four values a Request carries, through setCredentials, to identify the
 * device: API key, package name, user name and platform name. Nothing is checked, so each value
 * reads null until set.
 */
package au.com.melmeren.messages.core.model.base.keyed;

/**
 * The device's credentials: the API key, the package name, the user name and the platform.
 */
public class DeviceCredentials {
    private String apiKey;
    private String packageName;
    private String name;
    private String platformName;

    public String getApiKey() {
        return apiKey;
    }

    public void setApiKey(final String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(final String packageName) {
        this.packageName = packageName;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getPlatformName() {
        return platformName;
    }

    public void setPlatformName(final String platformName) {
        this.platformName = platformName;
    }
}
