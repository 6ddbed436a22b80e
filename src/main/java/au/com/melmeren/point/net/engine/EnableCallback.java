/*
 * Notified when beacon scanning is enabled or disabled.
 */
package au.com.melmeren.point.net.engine;

interface EnableCallback {
	void onEnabled();

    void onDisabled();
}
