/*
 * Opens the profile from the vehicle list's drawer after loggedIn() and checks it against the demo
 * session. It checks both the user fields shown and the remember switch. The switch's effect is
 * observed by starting LoginActivity anew after each click.
 */
package velrenix.ui.profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.Switch;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import velrenix.AppRun;
import velrenix.R;
import velrenix.ui.login.LoginActivity;
import velrenix.ui.main.MainActivity;

/** Profile, opened from the drawer of the vehicle list. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest extends AppRun {

    @Test
    public void profileShowsTheSessionsUser() {
        View root = openProfile().getWindow().getDecorView();

        // The expected values are the seeded demo user's. The expiry is 365 days after today in
        // ISO form, so it moves with the current date.
        assertEquals("Ana Ruiz", text(root, R.id.tv_user_name));
        assertEquals("ana.ruiz@fleet.example", text(root, R.id.tv_email));
        assertEquals("+57 300 555 0101", text(root, R.id.tv_phoneuser));
        assertEquals("demo", text(root, R.id.tv_user_account));
        assertEquals(LocalDate.now().plusDays(365).toString(), text(root, R.id.tv_account_expided_at));
    }

    @Test
    public void rememberSwitchDecidesWhetherTheNextStartLogsIn() {
        Switch remember = openProfile().findViewById(R.id.sw_remember_account);
        // The switch starts off, and each click flips the stored remember setting that the next
        // LoginActivity start reads.
        assertFalse(remember.isChecked());

        remember.performClick();
        Activity again = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // With remember on, a new login screen fills in the user name and goes on to MainActivity
        // without any input.
        assertEquals("demo", text(again.getWindow().getDecorView(), R.id.field_username));
        waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());

        remember.performClick();
        Activity later = start(LoginActivity.class, new Intent(RuntimeEnvironment.getApplication(), LoginActivity.class));
        // Once the switch is off again, the user name field starts empty.
        assertEquals("", text(later.getWindow().getDecorView(), R.id.field_username));
    }

    private static Activity openProfile() {
        Activity main = loggedIn();
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.menu_opcion_3, 0);
        // menu_opcion_3 opens the profile, and next(main) takes the activity the drawer started.
        Activity profile = next(main);
        assertTrue(profile instanceof ProfileActivity);
        return profile;
    }
}
