/*
 * Public entry point that starts and stops the point service, keeps scan-status and result
 * listeners, and turns service status broadcasts into listener callbacks. A local broadcast
 * receiver stores each status intent in currentIntent; dispatchStatus then sends it to every
 * registered listener, and a listener added later receives any status that is still pending. The
 * singleton and the application context are static, so every getInstance caller shares the same
 * state. Credentials go to AppPreferences before the service is started.
 */
package au.com.melmeren.point.net.engine;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import au.com.melmeren.point.PointResultListener;
import au.com.melmeren.point.ScanListener;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/*
* Main point to manage the App Service
* */
public final class PointEngine
{
    private static final String tag = PointEngine.class.getSimpleName();
    private static PointEngine instance;
    /**
     * Shared by start and stop so that both address the same service component.
     */
    private static Intent serviceIntent;
    private static Context appContext;
    public static boolean enabled = true;
    private Class serviceClass;

    // clears the services and the pending status of the current instance
    static void reset()
    {
        if (instance!=null)
        {
            instance.setServices(new ArrayList<ServiceInfo>());
            instance.currentIntent = null;
        }
    }
    
    /**
     * Copy-on-write lists let dispatch loops iterate while listeners are added or removed on other
     * threads, without throwing ConcurrentModificationException.
     */
    final CopyOnWriteArrayList<ScanListener> listeners = new CopyOnWriteArrayList<ScanListener>();
    private final CopyOnWriteArrayList<PointResultListener> alertListeners = new CopyOnWriteArrayList<PointResultListener>();
    /**
     * Holds the latest status broadcast until a listener consumes it; null means nothing is
     * pending.
     */
    Intent currentIntent;
    private BroadcastReceiver statusReceiver;
    /**
     * A value of -1 means no custom notification icon, and notification code then falls back to a
     * platform icon.
     */
    int notificationIcon = -1;
    private ArrayList<ServiceInfo> services;

    private PointEngine(Context context)
    {
        this.services = new ArrayList<ServiceInfo>();

        // Only the first context is kept, converted to the application context, so later callers'
        // contexts are ignored.
        if (PointEngine.appContext == null)
        {
            PointEngine.appContext = context.getApplicationContext();
        }

        this.statusReceiver = new ServiceStatusReceiver(this);
        PointEngine.serviceIntent = new Intent(PointEngine.appContext, BlueDotPointService.class);
    }

    public static PointEngine getInstance(Context context)
    {
        if (PointEngine.instance == null)
        {
            PointEngine.instance = new PointEngine(context);
        }

        return PointEngine.instance;
    }

    /**
     * Replays the pending status to one new listener and then clears it, so a status received
     * before any listener existed is delivered once, to the first listener added afterwards.
     */
    private void notifyListener(ScanListener listener)
    {
        if (this.currentIntent != null)
        {
            String action = this.currentIntent.getAction();

            if ("bluedot_point_service_started_successful".equals(action))
            {
                listener.onStarted();
            }
            else if ("bluedot_point_service_error".equals(action))
            {
                // The error object travels as a parcelable extra on the error broadcast.
                BDError error = this.currentIntent.getParcelableExtra("bluedot_error");
                listener.onError(error);
            }
            else if ("bluedot_point_service_stopped".equals(action))
            {
                listener.onStopped();
            }

            // Clearing happens even when the action matches none of the three known statuses.
            this.currentIntent = null;
        }
    }

    /**
     * Sends the pending status to all current listeners and clears it, so each broadcast is
     * dispatched at most once.
     */
    final void dispatchStatus()
    {
        if (this.currentIntent != null)
        {
            String action = this.currentIntent.getAction();

            if ("bluedot_point_service_started_successful".equals(action))
            {
                for (ScanListener listener : this.listeners)
                {
                    listener.onStarted();
                }
            }
            else if ("bluedot_point_service_error".equals(action))
            {
                BDError error = this.currentIntent.getParcelableExtra("bluedot_error");
                for (ScanListener listener : this.listeners)
                {
                    listener.onError(error);
                }
            }
            else if ("bluedot_point_service_stopped".equals(action))
            {
                for (ScanListener listener : this.listeners)
                {
                    listener.onStopped();
                }
            }

            this.currentIntent = null;
        }
    }

    protected CopyOnWriteArrayList<PointResultListener> getAlertListeners()
    {
        return alertListeners;
    }

    public void addAlertListener(PointResultListener listener)
    {
        if (null != listener)
        {
            // Duplicate and null listeners are ignored, so each listener is notified once per
            // alert.
            if (!this.alertListeners.contains(listener))
            {
                alertListeners.add(listener);
            }
        }
    }

    /*
    * Add a listener to dispatch service events
    * */
    public void addListener(ScanListener listener)
    {
        if (listener != null)
        {
            if (!this.listeners.contains(listener))
            {
                // The listener gets any pending status before it joins the list, so it is not
                // notified twice for the same broadcast.
                this.notifyListener(listener);
                this.listeners.add(listener);
            }
        }
    }

    /*
    * Stores the credentials and starts the service
    * */
    public void startWithCredentials(String appPackage,
                                     String bluedotApi,
                                     String appMailLinkedToAccount,
                                     ScanListener listener
                                     )
    {
        this.addListener(listener);
        // Credentials are saved before startService, so the service can read them from preferences
        // when it starts.
        AppPreferences.getInstance(PointEngine.appContext).saveCredentials(appPackage, bluedotApi, appMailLinkedToAccount);

        // Marks this start as a foreground start rather than a background one.
        PointEngine.serviceIntent.putExtra("background_mode", false);
        PointEngine.appContext.startService(PointEngine.serviceIntent);
    }

    protected void setServices(ArrayList<ServiceInfo> services)
    {
        this.services = services;
    }

    protected CopyOnWriteArrayList<ScanListener> getListeners()
    {
        return listeners;
    }

    public void removeAlertListener(PointResultListener listener)
    {
        if (null != listener)
        {
            alertListeners.remove(listener);
        }
    }

    /*
    * Removes a listener from broadcasting messages
    * */
    public void removeListener(ScanListener listener)
    {
        this.listeners.remove(listener);
    }

    /*
    * Stops the Service
    * */
    public void stop()
    {
        if (PointEngine.serviceIntent == null)
        {
            // Recreates the intent if it is missing, so stop can still address the service.
            PointEngine.serviceIntent = new Intent(appContext.getApplicationContext(), BlueDotPointService.class);
        }

        PointEngine.appContext.stopService(PointEngine.serviceIntent);
    }

    public boolean isRunning()
    {
        // Reads a static flag kept by the service class rather than querying the system.
        return BlueDotPointService.running;
    }

    Class getServiceClass()
    {
        return this.serviceClass;
    }

    int getNotificationIcon()
    {
        return this.notificationIcon;
    }

    /*
    * Registers a receiver to listen
    * service notifications
    * */
    void registerReceiver()
    {
        IntentFilter filter = new IntentFilter();
        filter.addAction( "bluedot_point_service_stopped" );
        filter.addAction( "bluedot_point_service_started_successful" );
        filter.addAction( "bluedot_point_service_error" );
        // LocalBroadcastManager delivers only broadcasts sent within this process, and only for
        // the three service status actions.
        android.support.v4.content.LocalBroadcastManager.getInstance( appContext ).registerReceiver(statusReceiver, filter);
    }

    void unregisterReceiver()
    {
        android.support.v4.content.LocalBroadcastManager.getInstance( appContext ).unregisterReceiver(statusReceiver);
    }

    /**
     * Returns the stored identifier, or generates one and saves it the first time, so later calls
     * return the same value.
     */
    public String getUniqueId()
    {
        String uniqueId = null;
        CheckinStore store = CheckinStore.getInstance( PointEngine.appContext );
        uniqueId = store.loadBluedotId();
        if (uniqueId == null)
        {
            EngineBase engine = new EngineBase();
            uniqueId = engine.generateId();
            store.saveBluedotId(uniqueId);
        }
        return uniqueId;
    }
}
