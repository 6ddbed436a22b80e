/*
 * Reads and writes the engine's settings in the app's private SharedPreferences file, named after
 * the package; a single instance is created lazily and built from whichever context first requests
 * it.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;

class AppPreferences
{
	private static AppPreferences instance;
	
	private SharedPreferences prefs;
	   
	public AppPreferences( Context context )
	{
		// Uses the package name as the preferences file name, so every instance reads the same
		// stored values.
		prefs = context.getSharedPreferences(context.getPackageName(), 
				Context.MODE_PRIVATE);
	}
	
	public static AppPreferences getInstance(Context context)
	{
		if (instance==null)
		{
			instance = new AppPreferences(context);
		}
		return instance;
	}
	
	public String getMailAddress()
	{
		return prefs.getString("BDE-Mail", null);
	}
	
	/**
	 * Stores the three credential values and resets the authenticated flag to false, so fresh
	 * credentials must be authenticated again; commit writes synchronously and returns whether the
	 * write succeeded.
	 */
	public boolean saveCredentials( String name, String key, String mail )
	{
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("BDAPIKey", key);
		editor.putString("BDPackageName", name);
		editor.putString("BDE-Mail", mail);
		editor.putBoolean("IsBDAuthenticated", false);
		return editor.commit();		
	}
	
	public String getApiKey()
	{
		return prefs.getString("BDAPIKey",null);
	}
	
	public String getPackageName()
	{
		return prefs.getString("BDPackageName",null);		
	}
	
	public String getUrl()
	{
		return prefs.getString("BDUrl",null);
	}
	
	public String getTestServerIp()
	{
		return prefs.getString("BDTestLocationServerIP",null);
	}
	
	public boolean isTestLocationSimulate()
	{
		return prefs.getBoolean("BDTestLocationSimulate", false);
	}
	
	public int getMaxPageNumber()
	{
		// Returns 256 when no maximum page number has been stored.
		return prefs.getInt("BDMaximumPageNumber", 256);
	}
	
	public Set<String> getServices()
	{
		// Returns null, not an empty set, when no services have been saved.
		return prefs.getStringSet("Services", null);
	}
}
