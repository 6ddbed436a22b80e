package au.com.dradatix.nab.api;

/**
 * The one setting that points the app's hard-coded base URLs at another host: when the system
 * property dash.api.host is set (e.g. http://127.0.0.1:8080/), it replaces the scheme, host and
 * port of each base URL; unset, the URLs stand as written.
 */
public final class ApiHost {
    public static String resolve(String baseUrl) {
        // The property is read on every call, so changing it at runtime affects later calls.
        String host = System.getProperty("dash.api.host");
        if (host == null) return baseUrl;
        String path = baseUrl.substring(baseUrl.indexOf('/', baseUrl.indexOf("//") + 2) + 1);
        return (host.endsWith("/") ? host : host + "/") + path;
    }
}
