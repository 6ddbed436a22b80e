/*
 * Checks, through Robolectric's shadow application, that the permission helper reports false while
 * fine location is missing and true once it is granted as well.
 */
package com.zendezo.bluedottriggers;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The runtime permissions the location SDK needs. */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyPermissionOfTheSdkMustBeGranted() {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, BLUETOOTH_SCAN);
        // Coarse location and Bluetooth scan alone are not enough.
        assertFalse(PermissionHelper.hasAllPermissions(app));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        // The shadow keeps earlier grants, so all three permissions are now held.
        assertTrue(PermissionHelper.hasAllPermissions(app));
    }
}
