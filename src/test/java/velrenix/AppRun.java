/*
 * Base for Robolectric tests that drive real activities. It starts a stub server once per sandbox,
 * reuses it for every test there, and points the velrenix.server property at it before each test.
 * Helpers launch activities, follow the intents they fire and read their text views. Tests usually
 * call login or loggedIn, then waitFor until network answers posted to the main looper have
 * changed the screen.
 */
package velrenix;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import velrenix.stub.StubServer;
import velrenix.ui.login.LoginActivity;

/** Test helper: runs the app as a user does, against one stub server pointed at by the setting. */
public abstract class AppRun {
    /**
     * Static, so it lives as long as this class in its sandbox and is shared by every test there;
     * nothing here stops it.
     */
    protected static StubServer server;

    /** A test with its own graphics mode runs in its own sandbox, with its own server, so each test
     *  points the setting at the server of its sandbox. */
    @Before
    public void startServer() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        System.setProperty("velrenix.server", server.url());
    }

    /** Runs the main looper until the answers from the server's threads have made cond true. */
    public static void waitFor(BooleanSupplier cond) {
        // 500 rounds of a 20 ms idle plus a 20 ms sleep give roughly 20 seconds before the test
        // fails.
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (cond.getAsBoolean()) return;
            // The real sleep lets the server's threads make progress, while idleFor only advances
            // the looper's virtual clock and runs tasks that are due.
            try { Thread.sleep(20); } catch (InterruptedException e) { throw new RuntimeException(e); }
        }
        fail("timed out");
    }

    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        // setup drives the activity through create, start, resume and visible, so its views exist
        // on return.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** The activity that the given one asked to start, started in turn. */
    public static Activity next(Activity from) {
        // getNextStartedActivity removes the intent it returns, so repeated calls walk through
        // successive starts; only explicit intents with a component class can be followed.
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent);
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    /** Types user and password on the login screen and presses the button; the permissions that
     *  MainActivity asks for are granted, as a user does once. */
    public static LoginActivity login(String user, String password) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE);
        LoginActivity login = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        ((TextView) login.findViewById(R.id.field_username)).setText(user);
        ((TextView) login.findViewById(R.id.field_password)).setText(password);
        // The click only starts the login request; its answer arrives later, so callers wait for
        // the result with waitFor.
        login.findViewById(R.id.button).performClick();
        return login;
    }

    /** Logs the seeded user in and opens the screen that login starts. */
    public static Activity loggedIn() {
        LoginActivity login = login("demo", "demo123");
        // peek rather than get, so the intent stays queued for next to consume.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        return next(login);
    }

    public static String text(View root, int id) {
        // The view with this id must be a TextView or a subclass, or the cast throws.
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
