/*
 * Drives the FCM messaging service directly under Robolectric, the way the push SDK would. Each
 * test builds and creates its own service, so nothing carries over between tests through the
 * service object. The test then feeds in one message or one token. It reads the result from the
 * shadowed NotificationManager, or from a new FirebaseToken built on the same application.
 */
package velrenix.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Bundle;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import velrenix.util.FirebaseToken;

/** The push server's part: it hands the service a message or a new token, as the SDK does. */
@RunWith(RobolectricTestRunner.class)
public class FCMTest {

    @Test
    public void pushWithNotificationIsShownOnTheAlertsChannel() {
        FCM fcm = Robolectric.buildService(FCM.class).create().get();
        // The wire form of a message with a notification payload and data {"id": "42"}.
        Bundle message = new Bundle();
        message.putString("from", "1234567890");
        message.putString("gcm.n.e", "1");
        message.putString("gcm.n.title", "SOS");
        message.putString("gcm.n.body", "CAR-101 Cra 7 # 71-21");
        message.putString("id", "42");

        // The expected title and body below are the same strings put in the bundle, so the service
        // must pass them through unchanged into the notification.
        fcm.onMessageReceived(new RemoteMessage(message));

        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.NOTIFICATION_SERVICE);
        List<Notification> shown = shadowOf(manager).getAllNotifications();
        // Exactly one notification is expected, so posting twice for one message would fail here.
        assertEquals(1, shown.size());
        assertEquals("rg.alerts", shown.get(0).getChannelId());
        assertEquals("SOS", shown.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("CAR-101 Cra 7 # 71-21", shown.get(0).extras.getString(Notification.EXTRA_TEXT));
    }

    @Test
    public void newTokenIsKept() {
        FCM fcm = Robolectric.buildService(FCM.class).create().get();

        fcm.onNewToken("push-token-2");

        // A separate FirebaseToken built on the application must give the value back. The service
        // therefore has to store the token where FirebaseToken reads it, not only hold it in
        // itself.
        assertEquals("push-token-2", new FirebaseToken(RuntimeEnvironment.getApplication()).getToken());
    }
}
