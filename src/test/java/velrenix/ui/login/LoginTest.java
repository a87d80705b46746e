/*
 * Tests the login screen through the login helper with several credential pairs. A successful
 * login opens MainActivity and saves index, company key, user name and token in SessionData; a
 * refused or expired login shows its own toast and re-enables the button; an empty field is
 * reported at once, without a request or a saved token.
 */
package velrenix.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import velrenix.AppRun;
import velrenix.R;
import velrenix.data.source.local.SessionData;
import velrenix.ui.main.MainActivity;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends AppRun {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void loginSavesTheSessionAndOpensTheVehicleList() {
        LoginActivity login = login("demo", "demo123");
        // Login finishes asynchronously, so the test waits until an activity start has been
        // queued.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);

        assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
        SessionData session = new SessionData(login);
        assertEquals("fleetdemo", session.getIndexApi());
        assertEquals("1006", session.getKeyCompany());
        assertEquals("Ana", session.getUserName());
        assertTrue(!session.getTokenApi().isEmpty());
    }

    @Test
    public void refusedLoginShowsItsErrorAndEnablesTheButtonAgain() {
        LoginActivity login = login("demo", "wrong");
        // The toast comes after the refused request, so its text is awaited rather than read at
        // once.
        waitFor(() -> string(R.string.login_error_credentials).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(login.findViewById(R.id.button).isEnabled());

        login("expired", "expired123");
        waitFor(() -> string(R.string.login_error_expired).equals(ShadowToast.getTextOfLatestToast()));
        // Neither refused login starts an activity from the first login screen.
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void anEmptyFieldIsNamedWithoutARequest() {
        LoginActivity login = login("", "demo123");
        // The toast is read straight away without waiting, so empty-field validation is
        // synchronous.
        assertEquals(string(R.string.login_user_error_empty), ShadowToast.getTextOfLatestToast());
        login("demo", "");
        assertEquals(string(R.string.lgin_pass_error_empty), ShadowToast.getTextOfLatestToast());
        assertTrue(login.findViewById(R.id.button).isEnabled());
        // An empty token shows that neither attempt saved a session.
        assertEquals("", new SessionData(login).getTokenApi());
    }
}
