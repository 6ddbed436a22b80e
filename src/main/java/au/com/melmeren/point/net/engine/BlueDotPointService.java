/*
 * Android service that ties the engine's lifetime to its own. Creating it registers the
 * PointEngine receiver and has the PointServiceController check requirements. Destroying it stops
 * that controller and unregisters the receiver. onStartCommand picks the restart mode from a
 * background_mode extra and records it in the static sticky flag.
 */
package au.com.melmeren.point.net.engine;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

public final class BlueDotPointService extends Service {
	
	public static final String TAG = BlueDotPointService.class.getSimpleName();

    /**
     * Package-visible flags shared with other engine classes; sticky mirrors the last chosen start
     * mode.
     */
    static boolean sticky;
    static boolean running;

    private PointServiceController engine;

    @Override
	public IBinder onBind(Intent intent) {
		// A null binder means the service cannot be bound, only started.
		return null;
	}

    @Override
    public void onCreate() {
        super.onCreate();
        running = false;
        PointEngine.getInstance(BlueDotPointService.this).registerReceiver();
        engine = PointServiceController.getInstance(getApplicationContext());
        engine.checkRequirements();
		Log.i(TAG, "BlueDot service created.");
    }

	@Override  
	public void onDestroy() {  
		super.onDestroy();
        if (engine != null) {
            engine.stop();
        }
		running = false;
        PointEngine.getInstance(BlueDotPointService.this).unregisterReceiver();
		Log.i(TAG, "BlueDot service destroyed.");
	}
	
	@Override  
    public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			if (intent.getBooleanExtra("background_mode", false)) {
                sticky = true;
                Log.i(TAG, "BlueDot service started as STICKY");
                return START_STICKY;
			} else {
                sticky = false;
				Log.i(TAG, "BlueDot service started as NOT_STICKY");
				return START_NOT_STICKY;
			}
		} else {
            // A null intent comes from the system restarting a sticky service, so it stays sticky.
            sticky = true;
			Log.i(TAG, "BlueDot service started as STICKY");
			return START_STICKY;
		}
	}
}
