/*
 * Runs ZoneMonitor.sendPendingOrders on an AsyncTask worker thread, which ZoneMonitor starts when
 * called on the main thread; there the call takes the locked branch and submits the orders.
 */
package au.com.dradatix.nab.service2;

import android.os.AsyncTask;

class SendPendingOrdersTask extends AsyncTask<Void, Void, Void> {
    final ZoneMonitor monitor;
    final String zoneId;
    final String zoneName;

    SendPendingOrdersTask(ZoneMonitor monitor, String zoneId, String zoneName) {
        this.monitor = monitor;
        this.zoneId = zoneId;
        this.zoneName = zoneName;
    }

    @Override
    protected Void doInBackground(Void... params) {
        monitor.sendPendingOrders(zoneId, zoneName);
        return null;
    }
}
