package com.zendezo.bluedottriggers;

import static android.Manifest.permission.ACCESS_COARSE_LOCATION;
import static android.Manifest.permission.ACCESS_FINE_LOCATION;
import static android.Manifest.permission.BLUETOOTH_SCAN;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/**
 * The runtime permissions the location SDK needs, and the screen that asks for them on behalf of
 * the order screen's request 7838.
 */
@RunWith(RobolectricTestRunner.class)
public class PermissionRequestActivityTest {
    static final String[] SDK_PERMISSIONS = {ACCESS_FINE_LOCATION, ACCESS_COARSE_LOCATION, BLUETOOTH_SCAN};

    final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void everyPermissionOfTheSdkMustBeGranted() {
        shadowOf(app).grantPermissions(ACCESS_COARSE_LOCATION, BLUETOOTH_SCAN);
        assertFalse(PermissionHelper.hasAllPermissions(app));
        shadowOf(app).grantPermissions(ACCESS_FINE_LOCATION);
        assertTrue(PermissionHelper.hasAllPermissions(app));
    }

    @Test
    public void theRequestIsAnsweredWithOneOnlyWhenGranted() {
        Activity caller = Robolectric.setupActivity(Activity.class);
        PermissionRequestActivity.launch(caller);
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        assertEquals(7838, started.requestCode);

        PermissionRequestActivity denied = Robolectric.buildActivity(PermissionRequestActivity.class, started.intent)
                .create().get();
        ShadowActivity.PermissionsRequest asked = shadowOf(denied).getLastRequestedPermission();
        assertArrayEquals(SDK_PERMISSIONS, asked.requestedPermissions);
        denied.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        assertTrue(denied.isFinishing());
        assertNotEquals(1, shadowOf(denied).getResultCode());

        PermissionRequestActivity granted = Robolectric.buildActivity(PermissionRequestActivity.class, started.intent)
                .create().get();
        shadowOf(app).grantPermissions(SDK_PERMISSIONS);
        granted.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        assertTrue(granted.isFinishing());
        assertEquals(1, shadowOf(granted).getResultCode());

        // Already granted: answered at once, nothing asked.
        PermissionRequestActivity again = Robolectric.buildActivity(PermissionRequestActivity.class, started.intent)
                .create().get();
        assertNull(shadowOf(again).getLastRequestedPermission());
        assertEquals(1, shadowOf(again).getResultCode());
    }
}
