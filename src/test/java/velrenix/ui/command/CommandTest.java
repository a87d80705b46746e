/*
 * Robolectric tests for the vehicle command screen. Each test signs in against the test server
 * inherited from AppRun, starts CommandActivity with a vehicle id and model in the intent, and
 * waits until the command list has an adapter and the needed rows are laid out before touching
 * them. Small helpers find the list and the send button of a given row, and read the last snackbar
 * text by walking the window's views. Sends are checked on the server side through
 * server.sentCommands, a per-vehicle JSON log that may be absent until the first send.
 */
package velrenix.ui.command;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputEditText;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import velrenix.AppRun;
import velrenix.R;
import velrenix.ui.location.LocationTest;
import velrenix.ui.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class CommandTest extends AppRun {

    /**
     * Resolves text through the test application, so assertions follow the app's resources rather
     * than fixed strings.
     */
    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Logs in without opening the vehicle list (its own snackbar would replace this screen's). */
    private static void signIn(String user, String password) {
        LoginActivity login = login(user, password);
        // A recorded next activity shows the login went through. Robolectric only records that
        // intent and never builds the activity, so the vehicle list never shows.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
    }

    /** The screen as the row menu opens it, with its list loaded. */
    private static CommandActivity open(String movil, String model) {
        // "movil" picks the vehicle and "model" the command set. GT06N on CAR-101 gives four
        // commands.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CommandActivity.class)
                .putExtra("movil", movil).putExtra("model", model);
        return start(CommandActivity.class, intent);
    }

    private static RecyclerView list(CommandActivity activity) {
        return activity.findViewById(R.id.rv_list);
    }

    private static View send(CommandActivity activity, int row) {
        // Only rows the RecyclerView has laid out have a holder, so callers wait for the highest
        // row they use before calling this.
        return list(activity).findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.command_send);
    }

    /** Text of the snackbar showing last, or null. */
    private static String snack(View root) {
        // Depth-first walk. A later match overwrites an earlier one, so the last snackbar text in
        // view order is returned, or null when there is none.
        if (root.getId() == com.google.android.material.R.id.snackbar_text) return ((TextView) root).getText().toString();
        String found = null;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                String t = snack(((ViewGroup) root).getChildAt(i));
                if (t != null) found = t;
            }
        }
        return found;
    }

    private static String snack(CommandActivity activity) {
        return snack(activity.getWindow().getDecorView());
    }

    @Test
    public void theVehiclesCommandsShowWithTheirCount() {
        signIn("demo", "demo123");
        CommandActivity activity = open("CAR-101", "GT06N");
        // Waiting for row 3 means all four rows are bound before any is read.
        waitFor(() -> list(activity).getAdapter() != null && send(activity, 3) != null);

        assertEquals("CAR-101", text(activity.findViewById(R.id.contentFrame), R.id.movilId));
        assertEquals(4, list(activity).getAdapter().getItemCount());
        assertEquals("Apagar motor", text(list(activity).findViewHolderForAdapterPosition(0).itemView, R.id.command_name));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ly_cdi_container).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.progress).getVisibility());
        // The count snackbar joins the number and the resource text, for example "4 " plus
        // popup_menu_command.
        waitFor(() -> ("4 " + string(R.string.popup_menu_command)).equals(snack(activity)));
    }

    @Test
    public void aSentCommandIsStoredForTheVehicleOverTheAir() {
        signIn("demo", "demo123");
        CommandActivity activity = open("CAR-102", "TK103");
        waitFor(() -> list(activity).getAdapter() != null && send(activity, 1) != null);
        JsonArray log = server.sentCommands.get("CAR-102");
        // The vehicle has no log before its first send, so that case counts as zero.
        int before = log == null ? 0 : log.size();

        send(activity, 1).performClick();
        // This snackbar appears once the send has been answered, so the log can be read after it.
        waitFor(() -> string(R.string.massive_commands_sent).equals(snack(activity)));

        log = server.sentCommands.get("CAR-102");
        assertEquals(before + 1, log.size());
        JsonObject sent = log.get(before).getAsJsonObject();
        // Row 1 of the TK103 list is stored with its command text and the channel OTA.
        assertEquals("fix030s001n123456", sent.get("comando").getAsString());
        assertEquals("OTA", sent.get("channel").getAsString());
    }

    @Test
    public void commandsOpenedFromDirectionsHistoryAndAlarmsReachTheCommandHost() {
        Activity main = loggedIn();
        // Each pass opens a different screen from CAR-102's row menu on the main list, then its
        // commands menu item. All three must pass the model on to CommandActivity.
        for (int item : new int[]{R.id.popup_get, R.id.popup_history_track, R.id.popup_alarms}) {
            LocationTest.row(main, "CAR-102").findViewById(R.id.listMenu).performClick();
            PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
            Activity screen = next(main);
            shadowOf(screen).clickMenuItem(R.id.main_menu_commands);
            CommandActivity activity = (CommandActivity) next(screen);
            assertEquals("TK103", activity.getIntent().getStringExtra("model"));
            waitFor(() -> list(activity).getAdapter() != null && send(activity, 1) != null);
            JsonArray log = server.sentCommands.get("CAR-102");
            int before = log == null ? 0 : log.size();

            send(activity, 1).performClick();
            // The server log is the check here, since each screen's own snackbars can cover this
            // one.
            waitFor(() -> server.sentCommands.get("CAR-102") != null && server.sentCommands.get("CAR-102").size() == before + 1);
        }
    }

    @Test
    public void protectedCommandsStayUnsendableUntilTheCdiMatches() {
        signIn("demo", "demo123");
        CommandActivity activity = open("CAR-101", "GT06N");
        waitFor(() -> list(activity).getAdapter() != null && send(activity, 3) != null);
        // Before any CDI, row 0 (a protected command) is disabled and row 2 (a free one) is
        // enabled.
        assertFalse(send(activity, 0).isEnabled());
        assertTrue(send(activity, 2).isEnabled());

        // A row that showed a free command, bound again to a protected one (as on scrolling).
        RecyclerView.ViewHolder free = list(activity).findViewHolderForAdapterPosition(2);
        // Binding row 2's holder to position 0 mimics recycling. The button must be set again on
        // each bind, or it would keep the enabled state from the free command.
        list(activity).getAdapter().bindViewHolder(free, 0);
        assertFalse(free.itemView.findViewById(R.id.command_send).isEnabled());

        TextInputEditText cdi = activity.findViewById(R.id.field_cdi);
        // "1234" does not match this user's CDI, so the field shows command_cdi_error and row 0
        // stays disabled.
        cdi.setText("1234");
        waitFor(() -> send(activity, 0) != null);
        assertEquals(string(R.string.command_cdi_error), String.valueOf(cdi.getError()));
        assertFalse(send(activity, 0).isEnabled());

        // The matching "4321" enables protected rows (0) as well as free ones (1) and clears the
        // field error.
        cdi.setText("4321");
        waitFor(() -> send(activity, 0) != null && send(activity, 0).isEnabled());
        assertTrue(send(activity, 1).isEnabled());
        assertNull(cdi.getError());
    }

    @Test
    public void aUserWithoutCdiIsToldSo() {
        signIn("viewer", "viewer123");
        CommandActivity activity = open("CAR-101", "GT06N");
        waitFor(() -> list(activity).getAdapter() != null && send(activity, 0) != null);

        ((TextInputEditText) activity.findViewById(R.id.field_cdi)).setText("4321");
        assertEquals(string(R.string.cdi_no_asign), ShadowToast.getTextOfLatestToast());
        assertFalse(send(activity, 0).isEnabled());
    }

    @Test
    public void aVehicleWithoutCommandsStopsTheProgress() {
        signIn("demo", "demo123");
        // VAN-301 with ST310 has no commands. The progress must still hide, no adapter is set, and
        // the empty answer must not be reported as api_error.
        CommandActivity activity = open("VAN-301", "ST310");
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() == View.GONE);
        assertNull(list(activity).getAdapter());
        assertNotEquals(string(R.string.api_error), ShadowToast.getTextOfLatestToast());
    }
}
