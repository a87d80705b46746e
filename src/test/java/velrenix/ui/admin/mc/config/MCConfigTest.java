/*
 * Checks the quick-configuration screen's field checks and its group picker. The screen is started
 * directly with the extras a device row's settings button gives for an unassigned device.
 * openUnassigned logs in and can expire the session before the screen starts, so the screen's own
 * group load fails. save clicks save and returns the toast shown, asserting that no confirmation
 * dialog appeared.
 */
package velrenix.ui.admin.mc.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import velrenix.AppRun;
import velrenix.R;
import velrenix.ui.login.LoginActivity;

@RunWith(RobolectricTestRunner.class)
public class MCConfigTest extends AppRun {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The quick configuration as the device row's settings button opens it, for the unassigned device. */
    private static MCConfigActivity openUnassigned(boolean expired) {
        LoginActivity login = login("demo", "demo123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // Expiring the session before the screen starts makes the screen's own group request fail.
        if (expired) server.expireTokens();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MCConfigActivity.class)
                .putExtra("groupId", 0).putExtra("group", "null").putExtra("movil", "NO_ASIG.")
                .putExtra("deviceId", "5003").putExtra("imei", "356938035643825");
        return start(MCConfigActivity.class, intent);
    }

    /** Saves and returns the message shown; no confirmation (so no request) may follow. */
    private static String save(MCConfigActivity config) {
        ShadowToast.reset();
        config.findViewById(R.id.mc_config_save).performClick();
        // Callers reset ShadowAlertDialog before the first save; otherwise an earlier dialog would
        // fail this check.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void type(MCConfigActivity config, int field, String text) {
        ((TextView) config.findViewById(field)).setText(text);
    }

    @Test
    public void eachFieldCheckNamesItsFieldWithoutARequest() {
        MCConfigActivity config = openUnassigned(false);
        // Waits for the groups to load so the group row is enabled, then forgets any dialog raised
        // so far.
        waitFor(() -> config.findViewById(R.id.mc_config_group_ly).isEnabled());
        ShadowAlertDialog.reset();

        // Fields are checked in the order group, movil, id and imei, and each save reports only
        // the first bad one. The starting extras give group "null" and movil "NO_ASIG.", and each
        // is refused here, as is an empty value.
        assertEquals(string(R.string.mc_quick_error_group), save(config));
        type(config, R.id.mc_config_group, "");
        assertEquals(string(R.string.mc_quick_error_group), save(config));
        type(config, R.id.mc_config_group, "Norte");

        assertEquals(string(R.string.mc_quick_error_movil), save(config));
        type(config, R.id.mc_config_movil, "");
        assertEquals(string(R.string.mc_quick_error_movil), save(config));
        type(config, R.id.mc_config_movil, "CAR-102");

        type(config, R.id.mc_config_id, "");
        assertEquals(string(R.string.mc_quick_error_id), save(config));
        // The NO_ASIG. placeholder is refused for the id, just as it is for movil and imei.
        type(config, R.id.mc_config_id, "NO_ASIG.");
        assertEquals(string(R.string.mc_quick_error_id), save(config));
        type(config, R.id.mc_config_id, "5003");

        type(config, R.id.mc_config_imei, "NO_ASIG.");
        assertEquals(string(R.string.mc_quick_error_imei), save(config));
        type(config, R.id.mc_config_imei, "");
        assertEquals(string(R.string.mc_quick_error_imei), save(config));
    }

    @Test
    public void tappingTheGroupBeforeTheGroupsArriveDoesNothing() {
        // The group list fails to load (the session has expired), so no groups ever arrive.
        MCConfigActivity config = openUnassigned(true);
        // The failed group load shows mc_set_auth_fail. Once it has shown, no groups will arrive.
        waitFor(() -> string(R.string.mc_set_auth_fail).equals(ShadowToast.getTextOfLatestToast()));
        ShadowAlertDialog.reset();

        View group = config.findViewById(R.id.mc_config_group_ly);
        long now = SystemClock.uptimeMillis();
        // Touch events pass through onTouchEvent, which ignores a disabled view. performClick
        // would call the listener regardless, so it can't show whether the row is disabled.
        group.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        group.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        // The click a view runs on ACTION_UP is posted to the looper, so the looper is idled
        // before checking that no dialog opened.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
