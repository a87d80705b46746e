/*
 * Builds and shows a high-priority, auto-cancelling notification from a title and body, fetching
 * the notification service afresh on each call. On Android 8 and later a channel must exist before
 * posting, so it is created on first use; earlier versions ignore the channel id.
 */
package velrenix.util;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import velrenix.R;

/**
 * Posts push messages on the "rg.alerts" channel, creating the channel when MainActivity has not.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "rg.alerts";

    private Context context;

    public NotificationHelper(Context context) {
        this.context = context;
    }

    /**
     * A message with the same id replaces the earlier one; a null id counts as one id.
     */
    public void sendNotification(String id, String title, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // The lookup keeps a later call from recreating the channel; below Android 8 the whole
        // check is skipped because channels do not exist there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && manager.getNotificationChannel(CHANNEL_ID) == null) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "RG Alerts", NotificationManager.IMPORTANCE_HIGH);
            channel.setDescription("Show all RG devices alerts");
            manager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.ic_announcement_black_24dp)
                .setContentTitle(title)
                .setContentText(body)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setAutoCancel(true);

        // hashCode turns the string id into an int notification id, so two different ids with
        // equal hash codes also replace each other.
        manager.notify(id == null ? 0 : id.hashCode(), builder.build());
    }
}
