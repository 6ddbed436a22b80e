package au.com.melmeren.point.net.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * When the device is back online, re-sends the check-ins stored while it was not and asks again
 * for rules whose download failed.
 */
class ConnectivityReceiver extends BroadcastReceiver {
    private final PointServiceController owner;

    ConnectivityReceiver(PointServiceController owner) {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The manager or the active network can be null, and either is treated as offline.
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = manager != null ? manager.getActiveNetworkInfo() : null;
        if (network != null && network.isConnected()) {
            // Pending check-ins are re-sent first, then the rules are asked for again, on every
            // connected broadcast.
            owner.sendPendingCheckins();
            LocationTracker.getInstance(context).retryRules();
        }
    }
}
