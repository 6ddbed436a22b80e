package au.com.dradatix.nab.signup;

import au.com.dradatix.nab.callback.CompletionCallback;
import au.com.dradatix.nab.callback.ValueCallback;
import au.com.dradatix.nab.model.SessionState;

/**
 * Handles the first state lookup. Existing customers go to routing or to completion. Everyone else
 * is sent to personal details with their SMS token.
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
		owner.isCustomer = state.isCustomer();
		if (owner.isCustomer) {
			owner.preferences.put("has_photo", state.hasPhoto() ? "yes" : "no");
			owner.preferences.put("has_card", state.hasCard() ? "yes" : "no");
			// In the SMS flow, the photo and card steps are skipped once the flags are recorded.
			if (smsFlow) {
				step.onComplete();
			} else {
				owner.routeStep(state.hasPhoto(), state.hasCard(), step);
			}
		} else {
			owner.verifySms(smsFlow, state.getSmsToken(), step);
		}
	}

	@Override
	public void onError(Exception e) {
		step.onError(e);
	}
}
