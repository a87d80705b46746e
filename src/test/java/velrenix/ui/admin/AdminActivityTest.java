/*
 * Drives the admin menu under Robolectric. Each test reaches the menu from a logged-in main screen
 * by firing the drawer's admin item, then waits for the preference list to get an adapter. It then
 * taps rows by position and reads which screen each tap asked to start. openAdmin must run before
 * click, because click reads the list's adapter and takes the next started intent from the admin
 * activity. That way every tap is judged only by what it started itself.
 */
package velrenix.ui.admin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.preference.Preference;
import android.widget.ListView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import velrenix.AppRun;
import velrenix.R;
import velrenix.ui.admin.commands.CommandsActivity;
import velrenix.ui.admin.mc.MCActivity;
import velrenix.ui.admin.preop.PreopActivity;

/** The admin menu, opened from the drawer of the vehicle list. Entries: 0 preop, 1 MC, 2 mass commands. */
@RunWith(RobolectricTestRunner.class)
public class AdminActivityTest extends AppRun {

    @Test
    public void eachEntryOpensItsScreen() {
        Activity admin = openAdmin(loggedIn());

        assertEquals(PreopActivity.class.getName(), click(admin, 0));
        assertEquals(MCActivity.class.getName(), click(admin, 1));
        assertEquals(CommandsActivity.class.getName(), click(admin, 2));
    }

    @Test
    public void mcAndMassCommandsAreDisabledWithoutTheirModules() {
        Activity login = login("viewer", "viewer123");
        // The login answer arrives asynchronously, so the test waits until the login screen has
        // queued its next start before next(login) is called.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Activity admin = openAdmin(next(login));
        // Reads the raw adapter items so the enabled flag of each preference can be checked
        // directly.
        ListView list = admin.findViewById(android.R.id.list);

        assertTrue(((Preference) list.getAdapter().getItem(0)).isEnabled());
        assertFalse(((Preference) list.getAdapter().getItem(1)).isEnabled());
        assertFalse(((Preference) list.getAdapter().getItem(2)).isEnabled());
        // A disabled preference ignores the click, so no intent is queued and click returns null.
        // Position 0 still starts its screen afterwards.
        assertNull(click(admin, 1));
        assertNull(click(admin, 2));
        assertEquals(PreopActivity.class.getName(), click(admin, 0));
    }

    private static Activity openAdmin(Activity main) {
        ((NavigationView) main.findViewById(R.id.navView)).getMenu().performIdentifierAction(R.id.menu_admin, 0);
        Activity admin = next(main);
        // The list view and its adapter exist only once the preference fragment is attached, so
        // click would otherwise meet a null adapter.
        waitFor(() -> admin.findViewById(android.R.id.list) != null
                && ((ListView) admin.findViewById(android.R.id.list)).getAdapter() != null);
        return admin;
    }

    /** Taps the entry; the class of the screen it started, or null. */
    private static String click(Activity admin, int position) {
        ListView list = admin.findViewById(android.R.id.list);
        // performItemClick needs a row view. getView with a null convertView builds a fresh one,
        // and the position and id follow the list's own click path to the preference.
        list.performItemClick(list.getAdapter().getView(position, null, list), position, list.getAdapter().getItemId(position));
        // getNextStartedActivity removes the intent it returns, so a later click on the same
        // screen sees only its own start.
        android.content.Intent started = shadowOf(admin).getNextStartedActivity();
        return started == null ? null : started.getComponent().getClassName();
    }
}
