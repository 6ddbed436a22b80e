/*
 * Receives the state from the personal details screen and stores its photo and card flags as yes
 * or no. It then completes the step at once when smsFlow is set. Otherwise it asks the presenter
 * to route to the missing photo or card screen.
 */
package au.com.dradatix.nab.signup;

import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

class CardStatusCallback implements ValueCallback<SessionState> {
	final SignUpPresenter owner;
	final CompletionCallback step;
	final boolean smsFlow;

	CardStatusCallback(SignUpPresenter owner, CompletionCallback step, boolean smsFlow) {
		this.owner = owner;
		this.step = step;
		this.smsFlow = smsFlow;
	}

	@Override
	public void onResult(SessionState state) {
		owner.preferences.put("has_photo", state.hasPhoto() ? "yes" : "no");
		owner.preferences.put("has_card", state.hasCard() ? "yes" : "no");
		if (smsFlow) {
			step.onComplete();
		} else {
			owner.routeStep(state.hasPhoto(), state.hasCard(), step);
		}
	}

	@Override
	public void onError(Exception e) {
		step.onError(e);

	}
}
