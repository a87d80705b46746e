/*
 * Checks the mass-command screen end to end against the stub server. The test logs in, opens the
 * screen from the admin menu, picks a model and a command from list dialogs, and sends by each
 * channel. size and last read the per-vehicle log in server.sentCommands. pick taps a row, waits
 * for its list dialog, chooses an item and resets the dialog shadow, so the next pick waits for a
 * dialog of its own.
 */
package velrenix.ui.admin.commands;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velrenix.AppRun;
import velrenix.R;
import velrenix.ui.admin.AdminMenu;
import velrenix.ui.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class CommandsTest extends AppRun {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private static int size(String movil) {
        JsonArray log = server.sentCommands.get(movil);
        // A vehicle never sent to has no log yet, so it counts as 0 instead of throwing.
        return log == null ? 0 : log.size();
    }

    private static JsonObject last(String movil) {
        JsonArray log = server.sentCommands.get(movil);
        // Assumes the vehicle's log holds at least one command, so it is called only after a send.
        return log.get(log.size() - 1).getAsJsonObject();
    }

    /** Taps the row, waits for its list dialog, checks the items shown and picks one. */
    private static void pick(CommandsActivity activity, int row, String[] shown, int which) {
        activity.findViewById(row).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        CharSequence[] items = shadowOf(dialog).getItems();
        assertArrayEquals(shown, items);
        shadowOf(dialog).clickOnItem(which);
        dialog.dismiss();
        // Clears the latest-dialog record; otherwise the next pick's wait could match this
        // dismissed dialog's successor too early or fail on its state.
        ShadowDialog.reset();
    }

    @Test
    public void aCommandGoesToEveryVehicleOfTheModelOverTheAirAndBySms() {
        LoginActivity login = login("demo", "demo123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        CommandsActivity activity = (CommandsActivity) next(AdminMenu.tap("massive_remote_commands"));
        // The progress view hides once the model list has loaded, and the model row is picked only
        // after that.
        waitFor(() -> activity.findViewById(R.id.progress).getVisibility() != android.view.View.VISIBLE);

        pick(activity, R.id.commands_model, new String[]{"GT06N", "TK103", "ST310"}, 0);
        // Choosing the first model fills the vehicle field from the server, and both sends below
        // go to exactly these two vehicles.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.commands_moviles).equals("CAR-101, TRUCK-201"));
        pick(activity, R.id.commands_command,
                new String[]{"Apagar motor", "Encender motor", "Pedir ubicación", "Reiniciar equipo"}, 2);
        assertEquals("Pedir ubicación", text(activity.getWindow().getDecorView(), R.id.commands_command));

        // Counts are taken before sending because the logs may already hold entries from earlier
        // runs, so the checks compare growth, not totals.
        int car = size("CAR-101"), truck = size("TRUCK-201");
        activity.findViewById(R.id.commands_send_ota).performClick();
        waitFor(() -> string(R.string.massive_commands_sent).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(car + 1, size("CAR-101"));
        assertEquals(truck + 1, size("TRUCK-201"));
        // The log stores the command under "comando" as the device-level string, not the label
        // picked, and records in "channel" which button sent it.
        assertEquals("WHERE#", last("TRUCK-201").get("comando").getAsString());
        assertEquals("OTA", last("TRUCK-201").get("channel").getAsString());

        // Reset so the wait below needs a new toast instead of matching the one from the OTA send.
        ShadowToast.reset();
        activity.findViewById(R.id.commands_send_sms).performClick();
        waitFor(() -> string(R.string.massive_commands_sent).equals(ShadowToast.getTextOfLatestToast()));
        // car + 2 means one entry per channel, with the SMS entry last.
        assertEquals(car + 2, size("CAR-101"));
        assertEquals("SMS", last("CAR-101").get("channel").getAsString());
        assertEquals("SMS", last("TRUCK-201").get("channel").getAsString());
    }
}
