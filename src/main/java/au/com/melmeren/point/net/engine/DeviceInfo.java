/*
 * Builds a device display name, putting the manufacturer first unless the model already starts
 * with it.
 */
package au.com.melmeren.point.net.engine;

import android.os.Build;

public final class DeviceInfo
{
    public static final String deviceName = Build.MODEL.startsWith(Build.MANUFACTURER)
            ? Build.MODEL
            : Build.MANUFACTURER + " " + Build.MODEL ;
}
