/*
 * Splash screen that blocks rooted devices, updates the security provider on older Android
 * versions, records a first-launch activation, and then moves on to the next screen. Navigation
 * has two paths: a StartIntroductionRunnable posted after a two-second delay, and
 * onStartupComplete, which opens the menu when the application reports startup finished while this
 * activity is registered between onStart and onStop. If the root check or the provider install
 * fails, onStart returns before either path is set up.
 */
package au.com.dradatix.nab.Activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.Application.AnalyticsApplication;
import au.com.dradatix.nab.Application.StartupTask;
import au.com.dradatix.nab.di.component.ActivityComponent;
import au.com.dradatix.nab.utils.EventTracker;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.security.ProviderInstaller;

import java.io.File;
import java.io.IOException;

import javax.inject.Inject;

public class StartActivity extends BaseActivity implements StartupTask {

    /**
     * Two seconds, in milliseconds, before StartIntroductionRunnable runs.
     */
    private final int splashDelay = 2 * 1000;
    /**
     * Request code matched in onActivityResult.
     */
    private final int requestCode = 100;
    @Inject
    EventTracker eventTracker;
    /**
     * Set once a result for that request arrives; onResume then schedules navigation.
     */
    private boolean resultReceived = false;
    private static final String TAG = StartActivity.class.getSimpleName();
    private SharedPreferences.Editor prefsEditor;
    private final Handler navigationHandler = new Handler();

    /**
     * One of three root heuristics combined in isDeviceRooted.
     */
    private boolean isSuperuserApkPresent() {
        boolean isPresent = new File("/system/app/Superuser.apk").exists();
        Log.d(TAG, "hasSuperuserApk: " + isPresent);
        return isPresent;
    }

    private boolean isTestKeyBuild() {
        String tags = Build.TAGS;
        // Null tags count as not a test-key build.
        boolean isTestBuild = tags != null && tags.contains("test-keys");
        Log.d(TAG, "isTestKeyBuild: " + isTestBuild);
        return isTestBuild;
    }

    private boolean canExecuteSuCommand() {
        boolean executed = true;

        try {
            // Counts as rooted if "su" can be started at all. The process it starts is ended right
            // away.
            Runtime.getRuntime().exec("su").destroy();
        } catch (IOException e) {
            // exec throws IOException when no su binary can be started, so this path means not
            // rooted by this test.
            executed = false;
        }

        Log.d(TAG, "canExecuteSuCommand: " + executed);
        return executed;
    }

    private boolean isDeviceRooted() {
        boolean isRooted = true;
        // Rooted if any check is true. Because of the short-circuit ||, a successful su start
        // skips the file and build-tag checks.
        if (!(canExecuteSuCommand() || isSuperuserApkPresent() || isTestKeyBuild())) {
            isRooted = false;
        }
        return isRooted;
    }

    private void scheduleNavigation() {
        // Passing null drops every pending callback and message on this handler before the new
        // post.
        navigationHandler.removeCallbacksAndMessages(null);
        navigationHandler.postDelayed(new StartIntroductionRunnable(this), splashDelay);
    }

    @Override
    protected void injectComponent(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    protected String getScreenTitle() {
        // No title is needed, since shouldTrackScreen returns false.
        return null;
    }

    @Override
    protected boolean shouldTrackScreen() {
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The parameter shadows the field, so this.requestCode is the stored 100.
        if (requestCode == this.requestCode) {
            this.resultReceived = true;
            prefsEditor.putBoolean("is_initial_app_launch", true).apply();
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading_screen);
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (resultReceived) {
            scheduleNavigation();
        }
    }

    @Override
    protected void onStart() {

        super.onStart();
        // Returning here keeps navigation from being scheduled behind the dialog.
        if (isDeviceRooted()) {
            final AlertDialog.Builder alertBox = new AlertDialog.Builder(this);
            alertBox.setTitle("For security, NAB Dash cannot run on a rooted device.");
            alertBox.setNegativeButton(R.string.OK, new StartExitDialogListener(this));
            AlertDialog alertDialog = alertBox.create();
            alertDialog.setCancelable(false);
            alertDialog.show();
            return;
        }

        // Older devices get their security provider updated through Google Play services

        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP) {

            // Runs only on API levels up to and including Lollipop. On either failure a long toast
            // shows and onStart returns, so no startup task is registered and no navigation is
            // scheduled.
            try {
                ProviderInstaller.installIfNeeded(this.getApplicationContext());
            } catch (GooglePlayServicesRepairableException e) {
                Toast.makeText(
                        this,
                        R.string.google_play_service_cannot_repair,
                        Toast.LENGTH_LONG).show();
                return;
            } catch (GooglePlayServicesNotAvailableException e) {
                Toast.makeText(
                        this,
                        R.string.google_play_service_unavailable,
                        Toast.LENGTH_LONG).show();
                return;
            }

        }

        SharedPreferences preferences = getSharedPreferences("au.com.dradatix.nab.APP_PREFS", MODE_PRIVATE);
        // Defaults to false, so only the first launch tracks an activation; storing true skips it
        // on later starts.
        boolean hasLaunched = preferences.getBoolean("is_initial_app_launch", false);

        if (!hasLaunched) {
            eventTracker.trackActivation();
            preferences.edit().putBoolean("is_initial_app_launch", true).apply();
        }


        // Paired with the removal in onStop: the menu opens if the config load ends while this
        // screen is shown.
        ((AnalyticsApplication) getApplication()).addStartupTask(this);
        // onStart runs again on each return to the screen; scheduling again replaces the pending
        // navigation.
        scheduleNavigation();
    }

    @Override
    protected void onStop() {
        super.onStop();

        ((AnalyticsApplication) getApplication()).removeStartupTask(this);
    }

    @Override
    public void onStartupComplete() {
        // Finishing removes the splash screen from the back stack.
        startActivity(new Intent(StartActivity.this, MenuActivity.class));
        finish();
    }
}
