/*
 * Posts system notifications for order outcomes. Each public method fixes a title and icon and
 * calls showNotification, which builds the notification with buildNotification and posts it under
 * a new id from a static counter. The type chooses which extras the tap intent to MenuActivity
 * carries, and for success it also rewrites the message.
 */
package au.com.dradatix.nab.service2;

import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.media.RingtoneManager;
import android.support.v4.app.NotificationCompat;

import au.com.dradatix.dash.R;
import au.com.dradatix.nab.Activity.MenuActivity;

public class NotificationHelper {
    /**
     * Pre-incremented before each post, so ids start at 1 and each notification gets its own id
     * instead of replacing the last.
     */
    private static int notificationId = 0;

    public static void showInformation(Context context, String message) {
        showNotification(context, "Information", message, R.drawable.ic_new_releases_24dp, NotificationType.information);
    }

    public static void showOrderFailed(Context context, String location, String message) {
        showNotification(context, "Order failed: " + location, message, R.drawable.ic_highlight_remove_24dp, NotificationType.error);
    }

    public static void showOrderReady(Context context, String location, String venueName) {
        showNotification(context, "Order " + location + " ready", venueName, R.drawable.ic_check_circle_24dp, NotificationType.success);
    }

    private static void showNotification(Context context, String title, String message, int icon, NotificationType type) {
        NotificationCompat.Builder notification = buildNotification(context, title, message, icon, type);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(++notificationId, notification.build());
    }

    /**
     * Example: showOrderReady(ctx, "Bar", "Cafe") gives title "Order Bar ready", text "Go to:
     * Cafe" and an intent extra venueName set to "Cafe".
     */
    private static NotificationCompat.Builder buildNotification(Context context, String title, String message, int icon, NotificationType type) {
        Intent intent = new Intent(context, MenuActivity.class);
        if (type == NotificationType.success) {
            intent.putExtra("venueName", message);
            message = "Go to: " + message;
        }
        else if (type == NotificationType.information) {
            intent.putExtra("info", true);
        }
        // Request code 0 and the same target class mean every call resolves to one PendingIntent;
        // FLAG_UPDATE_CURRENT replaces its extras with this call's.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return new NotificationCompat.Builder(context)
                .setSmallIcon(icon)
            .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon))
            .setContentIntent(pendingIntent)
            .setContentTitle(title).setContentText(message)
            .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
    }
}
