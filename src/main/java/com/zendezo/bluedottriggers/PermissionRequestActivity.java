/*
 * Activity with no layout that finishes at once when the permissions are already held, or else
 * shows the system permission prompt and then reports the outcome to the launching activity.
 */
package com.zendezo.bluedottriggers;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Asks for the location SDK's runtime permissions and answers its caller's request 7838 with
 * RESULT_FIRST_USER (1) when all are granted, RESULT_CANCELED otherwise.
 */
public class PermissionRequestActivity extends Activity {

    private static final int REQUEST_CODE = 7838;

    public static void launch(Activity activity) {
        activity.startActivityForResult(new Intent(activity, PermissionRequestActivity.class), REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (PermissionHelper.hasAllPermissions(this)) {
            finishWithResult();
        } else {
            // Reached only on Android 6 and later, since hasAllPermissions returns true on older
            // versions, so this API 23 call is never made there.
            requestPermissions(PermissionHelper.requiredPermissions(), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // The result arrays are ignored and the grants are checked afresh, so an interrupted
        // prompt with empty arrays still yields RESULT_CANCELED.
        finishWithResult();
    }

    private void finishWithResult() {
        setResult(PermissionHelper.hasAllPermissions(this) ? RESULT_FIRST_USER : RESULT_CANCELED);
        finish();
    }
}
