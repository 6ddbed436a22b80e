package com.zendezo.bluedottriggers;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * The runtime permissions the location SDK needs: location for its fences, and Bluetooth
 * scanning for its beacons where the platform asks for it.
 */
public final class PermissionHelper {

    private PermissionHelper() {
    }

    static String[] requiredPermissions() {
        // From Android 12 on, beacon scanning also needs the BLUETOOTH_SCAN runtime permission.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.BLUETOOTH_SCAN};
        }
        return new String[]{Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION};
    }

    public static boolean hasAllPermissions(Context context) {
        // Before Android 6 permissions are granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return true;
        }
        for (String permission : requiredPermissions()) {
            // checkSelfPermission exists only from Android 6, which is why the version guard above
            // must come first.
            if (context.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }
}
