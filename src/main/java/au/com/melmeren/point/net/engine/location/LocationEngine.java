package au.com.melmeren.point.net.engine.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Receives location updates as JSON messages over a {@link java.net.Socket} connection
 * and passes them on to a {@link android.location.LocationListener}.
 * <p><b>To use this class</b>, your application must request permission to create network
 * sockets. In your app's manifest file,
 * define the socket permission using the {@code <uses-permission>} element. For example:</p>
 * <pre>
 *     &lt;uses-permission android:name="android.permission.INTERNET" /&gt;
 * </pre>
 */
public class LocationEngine
{

    /** Debugging tag */
    private final String TAG                    = "LocationEngine";

    /** Show debugging messages */
    private final boolean verbose               = true;
    
    /** The default host for the underlying socket service */
    private final String defaultHost            = "10.0.2.2";

    /** The default port for the underlying socket service */
    private final int defaultPort               = 6868;
    
    /** The "other side" marks the beginning of a sequence with this byte code */
    private final byte startByte                = 2;
    
    /** The sequence ends with this byte code */
    private final byte endByte                  = 3;

    /** JSON object keys and values */
    private final String commandKey             = "command";
    private final String sensorKey              = "sensor";
    private final String valueKey               = "value";
    private final String setPropertiesCommand   = "setProperties";
    private final String locationSensor         = "location";
    private final String latKey                 = "lat";
    private final String lonKey                 = "lon";
    private final String altitudeKey            = "altitude";
    private final String accuracyKey            = "accuracy";
    private final String altitudeAccuracyKey    = "altitudeAccuracy";

    /** Used to identify whether or not the LocationEngine is running */
    private volatile boolean running = false;

    /**
     * The name of this location provider
     *
     * This value will be reflected in the provider location
     * {@link android.location.Location#getProvider() message}
     *
     */
    private String provider;

    private Context context;
    private SocketReaderThread socketReader;
    private LocationListener listener;

    String serverHost   = defaultHost;
    int serverPort      = defaultPort;

    /**
     * Create a new instance of LocationEngine with the specified
     * {@code android.content.Context} and {@code android.location.LocationListener}.
     *
     * @param context a valid {@code android.content.Context} object.
     * @param listener a valid {@code android.location.LocationListener} object.
     */
    public LocationEngine(Context context, LocationListener listener)
    {
        this.context = context;
        this.listener = listener;

        // Create a new instance of a socket reader thread
        socketReader = new SocketReaderThread(LocationEngine.this);

        // Listener will be started as soon as location updates are requested
    }
    
    private void dispatchLocation(JSONObject value)
    {
    	// optDouble returns NaN, not null, for a missing or non-numeric key.
    	Double lat = value.optDouble(latKey);
    	Double lon = value.optDouble(lonKey);
    	Double acc = value.optDouble(accuracyKey);
    	Double alt = value.optDouble(altitudeKey);
    	Double altAcc = value.optDouble(altitudeAccuracyKey); // Not used
    	
    	// A message missing any of these fields is not dispatched.
    	if (!lat.isNaN() && !lon.isNaN() && !acc.isNaN() && !alt.isNaN())
    	{
			// The provider name is the one given to the latest startLocationUpdates call; it is
			// null until that call has been made.
			Location updatedLocation = new Location(provider);
			// The timestamp is taken on arrival, not from the message, so it reflects when this
			// device received the fix.
			updatedLocation.setTime(System.currentTimeMillis());
			updatedLocation.setLatitude(lat);
			updatedLocation.setLongitude(lon);
			updatedLocation.setAltitude(alt);
			// Location accuracy is a float, so the received double is narrowed here.
			updatedLocation.setAccuracy(acc.floatValue());
			
			// The listener is only read here, so a null listener just drops the location.
			if (listener != null)
				listener.onLocationChanged(updatedLocation);       	    		
    	}
    }
    
    /**
     * Called on the socket reader thread, so the listener is invoked on that thread, not on the
     * main thread.
     */
    final void parseJsonMessage(String message)
    {
    	if (verbose) Log.d(TAG, "parseJSONString(): " + message);
 
    	try {
			JSONObject jSON = new JSONObject(message);
			
			// optString returns an empty string rather than null for a missing key, so the null
			// checks below do not reject such messages; the equals tests then ignore them.
			String command = jSON.optString(commandKey);
			String sensor = jSON.optString(sensorKey);
			// The value is null when the key is absent or not an object; such messages are ignored.
			JSONObject value = jSON.optJSONObject(valueKey);
			
			if (command == null) return;
			if (sensor == null) return;
				
			// A message that was already being read when updates stopped is discarded here.
			if (!running) return;

			if (command.equals(setPropertiesCommand))
			{
				if (sensor.equals(locationSensor) && value != null)
				{
					dispatchLocation(value);
				}
			}
		} catch (JSONException e) {
			// A malformed message is logged and dropped; the reader keeps running for the next
			// one.
			Log.e(TAG, "parseJSONString() " + e.toString());
		}
				
    }
    
    /**
     * Stop passing location updates received from the {@code java.net.Socket} service
     * to the listener.
     * 
     */
    public void stopLocationUpdates()
    {
    	if (verbose) Log.d(TAG, "stopLocationUpdate()");
    	
        if (!running) return;

        running = false;

        // Close the connection, which ends the reader thread; a thread runs only once, so the
        // next start uses a new one.
        socketReader.close();
        socketReader = new SocketReaderThread(LocationEngine.this);
    }

    /**
     * Start passing location updates received from the {@code java.net.Socket} service
     * to the listener.
     * 
     * @param provider the provider name given to the dispatched locations
     * 
     */
    public void startLocationUpdates(String provider)
    {
    	if (verbose) Log.d(TAG, "startLocationUpdate()");
        
        // Each start replaces the provider name used for later locations.
        this.provider = provider;
        
        running = true;

        // A reader thread that has ended (failed to connect or was disconnected) is replaced, and
        // one that has not been started yet is started.
        if (socketReader.getState() == Thread.State.TERMINATED)
        	socketReader = new SocketReaderThread(LocationEngine.this);
        if (socketReader.getState() == Thread.State.NEW)
        	socketReader.start();
    }

    /**
     * Define a custom host for the underlying socket service.
     *
     * @param host the new host to monitor
     * @see SocketReaderThread
     */
    public void setServerHost(String host)
    {
        // A null host keeps the current one; a new host takes effect when the reader thread next
        // connects.
        if (host != null) serverHost = host;
    }

}
