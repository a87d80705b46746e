/*
 * Handles Firebase Cloud Messaging callbacks. When a message carries a notification payload, it
 * shows that notification through NotificationHelper, using the notification's title and body and
 * the "id" entry of the data payload. When the token is refreshed, it hands the new token to
 * FirebaseToken.setToken.
 */
package velrenix.ui.main;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import velrenix.util.FirebaseToken;
import velrenix.util.NotificationHelper;

import java.util.Map;

public class FCM extends FirebaseMessagingService {

    private String TAG = "FirebaseMessagingService";
    FirebaseToken firebaseToken;
    NotificationHelper notificationHelper;

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {

        // Check if message contains a data payload.
        if (remoteMessage.getData().size() > 0) {
            scheduleJob();
        }

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: ");
            notificationHelper = new NotificationHelper(this);

            RemoteMessage.Notification notification = remoteMessage.getNotification();
            Map data = remoteMessage.getData();
            // Map.get returns null when the data payload has no "id" key, so a null id is passed
            // to sendNotification in that case.
            String id = (String)data.get("id");
            Log.d(TAG, "Message data payload: " + id);
            notificationHelper.sendNotification(id, notification.getTitle(), notification.getBody());
        }
    }

    @Override
    public void onNewToken(String token) {
        Log.d(TAG, "Refreshed token: " + token);
        sendRegistrationToServer(token);
    }

    private void sendRegistrationToServer(String token){
        // A new FirebaseToken is built on the application context for each refresh, replacing
        // whatever the field held before.
        firebaseToken = new FirebaseToken(getApplicationContext());
        firebaseToken.setToken(token);
    }

    private void handleNow() {

    }

    private void scheduleJob() {

    }

}
