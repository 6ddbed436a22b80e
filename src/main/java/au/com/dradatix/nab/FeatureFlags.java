/*
 * Holds fixed Boolean switches for analytics, test mode and logging.
 */
package au.com.dradatix.nab;

public final class FeatureFlags {

	public static final Boolean ANALYTICS_ENABLED = true;

	public static final Boolean TEST_MODE = false;

	public static final Boolean LOGGING_ENABLED = true;
}
