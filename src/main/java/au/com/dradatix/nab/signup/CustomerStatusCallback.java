package au.com.dradatix.nab.signup;

import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

/**
 * Handles the first state lookup. Existing customers go to routing or to completion. Everyone else
 * is sent to personal details with the label as the SMS token.
 */
class CustomerStatusCallback implements ValueCallback<SessionState> {
	final SignUpPresenter owner;
	final boolean smsFlow;
	final CompletionCallback step;

	CustomerStatusCallback(final SignUpPresenter owner, final boolean smsFlow, final CompletionCallback step) {
		this.owner = owner;
		this.smsFlow = smsFlow;
		this.step = step;
	}

	@Override
	public void onResult(final SessionState state) {
		// This is stored on the presenter so that proceed can later choose the tracked screen
		// name.
		owner.isCustomer = state.isActive();
		if (owner.isCustomer) {
			owner.preferences.put("has_photo", state.isEnabled() ? "yes" : "no");
			owner.preferences.put("has_card", state.isVerified() ? "yes" : "no");
			// In the SMS flow, the photo and card steps are skipped once the flags are recorded.
			if (smsFlow) {
				step.onComplete();
			} else {
				owner.routeStep(state.isEnabled(), state.isVerified(), step);
			}
		} else {
			owner.verifySms(smsFlow, state.getLabel(), step);
		}
	}

	@Override
	public void onError(Exception e) {
		step.onError(e);
	}
}
