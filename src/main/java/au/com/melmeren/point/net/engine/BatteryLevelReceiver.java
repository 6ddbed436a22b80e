package au.com.melmeren.point.net.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

/**
 * A {@link BroadcastReceiver} (OS-generated intent) to listen for battery level updates.
 */
class BatteryLevelReceiver extends BroadcastReceiver {

    final LocationEngine owner;

    BatteryLevelReceiver(LocationEngine owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // get battery level
        int batteryLevel = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
        SessionLogger.logData("PS batteryReceiver(): level=" + batteryLevel, "sdk", owner.context,
                true, true);
    }
}
