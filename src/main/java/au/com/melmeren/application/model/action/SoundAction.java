package au.com.melmeren.application.model.action;

import au.com.melmeren.engine.rules.keyed.Action;

/**
 * Plays the default notification sound.
 */
public class SoundAction extends Action {
}
