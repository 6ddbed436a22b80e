/*
 * A rule action that carries the text to speak; getText returns what setText last stored, null
 * until then.
 */
package au.com.melmeren.application.model.action;

import au.com.melmeren.engine.rules.keyed.Action;

/**
 * Speaks a text aloud.
 */
public class SpeechAction extends Action {
    private String text;

    public String getText() {
        return text;
    }

    public void setText(final String text) {
        this.text = text;
    }
}
