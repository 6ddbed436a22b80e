/*
 * A rule action that carries a URL; getUrl returns the string setUrl stored, unchecked and null
 * until set.
 */
package au.com.melmeren.application.model.action;

import au.com.melmeren.engine.rules.keyed.Action;

/**
 * Opens a URL.
 */
public class UrlAction extends Action {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(final String url) {
        this.url = url;
    }
}
