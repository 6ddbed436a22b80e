/*
 * Writes session log messages to logcat, optionally to a remote error listener, and optionally
 * appends them as CSV lines to a per-user, per-device file in a folder on external storage. One
 * static synchronized method serialises all writes, so lines from concurrent callers do not
 * interleave.
 */
package au.com.melmeren.point.net.engine;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

class SessionLogger
{
    /**
     * Stays null unless assigned elsewhere; while it is null, remote logging is skipped.
     */
    private static ErrorListener remoteLogger = null;

    private static String currentTimestamp()
    {
        // The pattern gives month/day and 24-hour time with no year.
        SimpleDateFormat dateFormat = new SimpleDateFormat("MM/dd HH:mm:ss", Locale.ENGLISH);

        Date currentDate = new Date(System.currentTimeMillis());

        String result = dateFormat.format(currentDate).toString().trim();

        return result;
    }

    /**
     * The name is prefix_model_deviceid.csv with spaces removed from the model; with no user id
     * and no telephony service it becomes log_<model>_noIMEI.csv.
     */
    private static String buildFileName(String userId, Context context)
    {
        String model = Build.MODEL.replace(" ", "");
        String IMEI = "noIMEI";

        if (context != null)
        {
            try
            {
                TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                // A failure while reading the device id is caught and logged, and the placeholder
                // text is kept.
                IMEI = (manager != null) ? manager.getDeviceId() : "noIMEI";
            }
            catch (Exception e)
            {
                Log.e("SessionLogger", "getFileName(): " + e.getMessage());
            }
        }

        final String prefix = (userId != null) ? userId : "log";

        return prefix + "_" + model + "_" + IMEI + ".csv";
    }

    public static synchronized void logData(String message, String fileName, Context context, boolean logRemotely, boolean logToFile)
    {
        Log.d("SessionLogger", "> " + message);

        if (logRemotely && null != remoteLogger)
        {
            remoteLogger.onMessage(message);
        }

        if (logToFile)
        {
            String timestamp = currentTimestamp();
            String unixTime = String.valueOf(System.currentTimeMillis());
            // Each record is readable time, epoch milliseconds, then the message, with a newline
            // added only if the message lacks one.
            String record = timestamp + "," + unixTime + "," + (!message.endsWith("\n") ? message + "\n" : message);

            final File sdcard = new File(Environment.getExternalStorageDirectory().getPath() + "/bluelogs");
            // The folder is created one level deep; if that fails, the later file creation throws
            // and is caught below.
            if (!sdcard.exists())
            {
                sdcard.mkdir();
            }

            String name = buildFileName(fileName, context);
            File csv = new File(sdcard, name);

            try
            {
                if (!csv.exists())
                {
                    csv.createNewFile();
                }

                // Opened in append mode; try-with-resources closes the writer and stream even if
                // the append throws.
                try (FileOutputStream output = new FileOutputStream(csv, true);
                     OutputStreamWriter writter = new OutputStreamWriter(output))
                {
                    writter.append(record);
                }
            }
            catch (Exception e)
            {
                // File errors are logged and not rethrown, so a failed write never reaches the
                // caller.
                Log.e("SessionLogger", "logData(): " + e);
            }
        }
    }
}
