/*
 * Checks in a fixed order that Bluetooth is present and on, that location providers are enabled,
 * that notifications are allowed for the app, and that PermissionHelper reports all permissions
 * granted. checkServices stops at the first failing check. Missing Bluetooth gets a non-cancelable
 * error dialog. Each of the next three failures records a screen on the host activity and then
 * shows a settings prompt through a tagged PermissionDialogFragment. Missing permissions launch
 * PermissionRequestActivity. The Context given to the constructor must be a BaseActivity, because
 * it is cast both for tracking and for launching.
 */
package au.com.dradatix.nab.service;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.Activity.BaseActivity;
import au.com.dradatix.nab.callback.ServiceChecker;
import au.com.dradatix.nab.fragment.PermissionDialogFragment;

import com.zendezo.bluedottriggers.PermissionHelper;
import com.zendezo.bluedottriggers.PermissionRequestActivity;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SettingsChecker implements ServiceChecker {
    private static final String TAG = SettingsChecker.class.getSimpleName();
    private Context context;

    public SettingsChecker(Context context) {
        this.context = context;
    }

    /**
     * Maps a service string id to a settings action, a dialog text id and an image type. For
     * example, bluetooth_service gives ACTION_BLUETOOTH_SETTINGS, open_bluetooth and image type 2,
     * while notice_service leaves image type 0. An unmatched id passes an empty action and zeros.
     */
    private void showSettingsPrompt(int serviceStringId, FragmentManager fragmentManager) {
        String servicePerm = "";
        int type = 0;
        int imageType = 0;
        if (serviceStringId == R.string.location_service) {
            servicePerm = Settings.ACTION_LOCATION_SOURCE_SETTINGS;
            type = R.string.open_location;
            imageType = 1;
        }
        if (serviceStringId == R.string.notice_service) {
            servicePerm = Settings.ACTION_APPLICATION_SETTINGS;
            type = R.string.open_notification;
        }
        if (serviceStringId == R.string.bluetooth_service) {
            servicePerm = Settings.ACTION_BLUETOOTH_SETTINGS;
            type = R.string.open_bluetooth;
            imageType = 2;
        }
        showSettingsDialog(type, servicePerm, imageType, fragmentManager);
    }

    private void showSettingsDialog(int settingType, String settingsAction, int imageType, FragmentManager fragmentManager) {
        // A dialog already added under this tag is shown again instead of a second one being
        // added, so a repeated call keeps a single prompt.
        Fragment prev = fragmentManager.findFragmentByTag("setting_alert");
        if (prev != null) {
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.show(fragmentManager.findFragmentByTag("setting_alert")).commit();
        } else {
            // A new fragment is configured before show, so its action, text and image are set when
            // it is first displayed.
            final PermissionDialogFragment dialogFragment = PermissionDialogFragment.newInstance();
            dialogFragment.setSettingsAction(settingsAction);
            dialogFragment.setType(settingType);
            dialogFragment.setImageType(imageType);
            // Adding under "setting_alert" is what lets the lookup above find this dialog on later
            // calls.
            dialogFragment.show(fragmentManager, "setting_alert");
        }
    }

    /**
     * The cast throws ClassCastException if the Context is not a BaseActivity.
     */
    private BaseActivity getHostActivity() {
        return (BaseActivity) context;
    }

    private void showBluetoothError() {
        // Bluetooth is not supported: show an error dialog
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(context);
        // DismissListener only dismisses the dialog, so Close just hides it and checkServices
        // keeps returning false on this device.
        DismissListener closeApp = new DismissListener(this);
        alertDialogBuilder
                .setTitle(R.string.no_bluetooth)
                .setMessage(R.string.no_bluetooth_msg)
                .setNegativeButton(R.string.close, closeApp);
        AlertDialog alertDialog = alertDialogBuilder.create();
        // A non-cancelable dialog ignores back presses and outside taps, so the Close button is
        // the way to close it.
        alertDialog.setCancelable(false);
        alertDialog.show();
    }

    private BluetoothState getBluetoothState() {
        // getDefaultAdapter returns null on a device without Bluetooth, which maps to
        // NOT_SUPPORTED.
        final BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            return BluetoothState.NOT_SUPPORTED;
        } else if (!mBluetoothAdapter.isEnabled()) {
            return BluetoothState.NOT_ENABLED;
        }
        return BluetoothState.OK;
    }

    private boolean isLocationEnabled() {
        // LOCATION_PROVIDERS_ALLOWED holds the enabled provider names. A null or empty value means
        // no provider is on.
        String locationProviders = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.LOCATION_PROVIDERS_ALLOWED);

        if (locationProviders != null && !locationProviders.equals("")) {
            return true;
        }
        return false;
    }

    /**
     * Looks up the OP_POST_NOTIFICATION op code and the checkOpNoThrow(int, int, String) method by
     * name through reflection, and calls that method for this app's uid and package. The result is
     * true only when the returned mode equals MODE_ALLOWED.
     */
    public boolean isNotificationEnabled() {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        ApplicationInfo appInfo = context.getApplicationInfo();
        String pkg = context.getApplicationContext().getPackageName();
        int uid = appInfo.uid;

        Class appOpsClass = null;
        try {
            // Class.forName on AppOpsManager's own name yields the same class that
            // AppOpsManager.class already refers to.
            appOpsClass = Class.forName(AppOpsManager.class.getName());
            Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE, String.class);
            Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

            // Because the field is static, Field.get ignores its argument, so passing
            // Integer.class has no effect on the value read.
            int value = (int) opPostNotificationValue.get(Integer.class);
            return ((int) checkOpNoThrowMethod.invoke(appOps, value, uid, pkg) == AppOpsManager.MODE_ALLOWED);

        } catch (ClassNotFoundException e) {
            Log.e(TAG, e.getMessage());
        } catch (NoSuchMethodException e) {
            Log.e(TAG, e.getMessage());
        } catch (NoSuchFieldException e) {
            Log.e(TAG, e.getMessage());
        } catch (InvocationTargetException e) {
            Log.e(TAG, e.getMessage());
        } catch (IllegalAccessException e) {
            Log.e(TAG, e.getMessage());
        }
        // Any reflection failure is logged and treated as notifications being enabled, since
        // their state cannot be read.
        return true;
    }

    @Override
    public boolean checkServices(FragmentManager fragmentManager) {
        // Bluetooth is checked first, so a device without it never reaches the location,
        // notification or permission checks.
        BluetoothState btState = getBluetoothState();
        Log.d(TAG, "checkServices: " + btState);
        if (btState == BluetoothState.NOT_SUPPORTED) {
            showBluetoothError();
        } else if (btState == BluetoothState.NOT_ENABLED) {
            // Each failed settings check records a labelled screen before prompting; this call
            // needs the BaseActivity cast.
            getHostActivity().trackScreen("Bluetooth Rejected");
            showSettingsPrompt(R.string.bluetooth_service, fragmentManager);
        } else if (!isLocationEnabled()) {
            getHostActivity().trackScreen("Location Services Rejected");
            showSettingsPrompt(R.string.location_service, fragmentManager);
        } else if (!isNotificationEnabled()) {
            getHostActivity().trackScreen("Notifications Rejected");
            showSettingsPrompt(R.string.notice_service, fragmentManager);
        } else if (PermissionHelper.hasAllPermissions(context)) {
            return true;
        } else {
            // After the permission request is launched, the method returns false, so a caller must
            // call checkServices again to get true.
            PermissionRequestActivity.launch((Activity)context);
        }
        return false;
    }
}
