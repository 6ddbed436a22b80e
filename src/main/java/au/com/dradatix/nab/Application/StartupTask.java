/*
 * Hook run once the application's startup config request has completed.
 */
package au.com.dradatix.nab.Application;

public interface StartupTask {
    public abstract void onStartupComplete();
}
