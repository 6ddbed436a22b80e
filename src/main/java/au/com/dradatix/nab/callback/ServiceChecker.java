/*
 * Declares a device service check that takes a FragmentManager for showing dialogs.
 */
package au.com.dradatix.nab.callback;

import android.support.v4.app.FragmentManager;

public interface ServiceChecker {
    boolean checkServices(FragmentManager fragmentManager);
}
