/*
 * Receives service status broadcasts and hands them to the engine for dispatch to its scan
 * listeners.
 */
package au.com.melmeren.point.net.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ServiceStatusReceiver extends BroadcastReceiver
{
    final PointEngine engine;

    ServiceStatusReceiver(PointEngine engine)
    {
        this.engine = engine;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The status is always stored first; with no listeners it stays pending until addListener
        // replays it.
        this.engine.currentIntent = intent;

        // Locking on the list keeps the size check and the dispatch together against other code
        // that synchronises on the same list.
        synchronized (this.engine.listeners)
        {
            if (this.engine.listeners.size() > 0)
            {
                this.engine.dispatchStatus();
            }
        }
    }
}
