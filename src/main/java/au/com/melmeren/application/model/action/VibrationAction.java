package au.com.melmeren.application.model.action;

import au.com.melmeren.engine.rules.keyed.Action;

/**
 * Vibrates the device.
 */
public class VibrationAction extends Action {
}
