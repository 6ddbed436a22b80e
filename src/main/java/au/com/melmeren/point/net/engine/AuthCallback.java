/*
 * Receives an authentication outcome: success, a retryable error, or a fatal error.
 */
package au.com.melmeren.point.net.engine;

import au.com.melmeren.point.BDAuthenticationError;

interface AuthCallback {

	void onAuthenticated();
	void onTransientError(BDAuthenticationError e);
	void onFatalError(BDAuthenticationError e);
}
