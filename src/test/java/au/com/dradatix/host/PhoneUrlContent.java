package au.com.dradatix.host;

import java.io.IOException;
import java.net.ContentHandler;
import java.net.URLConnection;

/**
 * As on a phone, URL.getContent() gives the response's InputStream for every content type (the
 * desktop JDK turns images into AWT image producers instead). Installed once per JVM by the host side.
 */
public final class PhoneUrlContent {
    private static boolean installed;

    public static synchronized void install() {
        // URLConnection takes a content handler factory at most once per JVM, and a second call
        // throws an Error, so the flag guards against it.
        if (installed) return;
        URLConnection.setContentHandlerFactory(type -> new ContentHandler() {
            @Override
            public Object getContent(URLConnection connection) throws IOException {
                // The stream is left open for the caller to read and close.
                return connection.getInputStream();
            }
        });
        installed = true;
    }
}
