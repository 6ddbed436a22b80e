package au.com.melmeren.application.model.action;

import au.com.melmeren.engine.rules.keyed.Action;

/**
 * Shows a message as a notification.
 */
public class MessageAction extends Action {
    private String title;
    private String message;
    private String iconUrl;

    public String getTitle() {
        return title;
    }

    public void setTitle(final String title) {
        this.title = title;
    }

    public void setMessage(final String message) {
        this.message = message;
    }

    public void setIconUrl(final String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /**
     * Returns the text given to setMessage; getText is the only reader of that field.
     */
    public String getText() {
        return message;
    }

    /**
     * The status bar ticker: there is none on the wire, so the title stands for it.
     */
    public String getTicker() {
        return title;
    }
}
