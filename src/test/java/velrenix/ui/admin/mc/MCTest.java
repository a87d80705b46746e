/*
 * Exercises the MC screen's two tabs, a device list and an auth-request list, through login, the
 * admin menu's admin_mc entry and the stub server. startMc builds MCActivity from the intent the
 * menu entry queued, and openMc also waits for the first device row to be bound. The helpers find
 * a tab's fragment by type, its RecyclerView and a bound row, and they drive confirmations, the
 * search field and pull-to-refresh. server.expireTokens makes later requests fail so the failure
 * paths can be checked. Answers collects raw RGApiClientProvider replies keyed by mode.
 */
package velrenix.ui.admin.mc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import velrenix.AppRun;
import velrenix.R;
import velrenix.providers.RGApiClientProvider;
import velrenix.ui.admin.AdminMenu;
import velrenix.ui.admin.mc.config.MCConfigActivity;
import velrenix.ui.login.LoginActivity;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@RunWith(RobolectricTestRunner.class)
public class MCTest extends AppRun {

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** Logs in and opens the admin menu's MC entry (no extras). */
    private static ActivityController<MCActivity> startMc() {
        LoginActivity login = login("demo", "demo123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        // getNextStartedActivity takes the intent AdminMenu.tap left queued, so MCActivity is
        // built exactly as the menu asked for it.
        Intent intent = shadowOf(AdminMenu.tap("admin_mc")).getNextStartedActivity();
        // setup runs the activity through create, start and resume, so the tab fragments exist
        // before any helper looks them up.
        return Robolectric.buildActivity(MCActivity.class, intent).setup();
    }

    /** Opens MC and waits for the device list. */
    private static ActivityController<MCActivity> openMc() {
        ActivityController<MCActivity> mc = startMc();
        // row stays null until the adapter has bound position 0, which happens only after the
        // device list has arrived.
        waitFor(() -> row(list(mc.get(), MCDeviceFragment.class), 0) != null);
        return mc;
    }

    private static void tab(MCActivity activity, int position) {
        ((TabLayout) activity.findViewById(R.id.mc_control_tab)).getTabAt(position).select();
    }

    /** Types into the toolbar's search field. */
    private static void search(MCActivity activity, String query) {
        Toolbar toolbar = activity.findViewById(R.id.toolbar_tab_mc);
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery(query, false);
    }

    /** A listener that keeps each answer under the mode it was reported with. */
    private static class Answers extends ContextWrapper implements RGApiClientProvider.OnApiResponseListener {
        /**
         * A concurrent map, because answers may be put from whichever thread delivers them while
         * waitFor reads its size. A second answer with the same mode replaces the first.
         */
        final Map<Integer, String> byMode = new ConcurrentHashMap<>();

        Answers() {
            // Wrapping the application gives this listener a working Context, so it can be handed
            // to RGApiClientProvider in place of a screen.
            super(RuntimeEnvironment.getApplication());
        }

        @Override
        public void onApiResponse(String response, int mode) {
            byMode.put(mode, response);
        }

        @Override
        public void onApiFailure() {
        }
    }

    private static View page(MCActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            // Returns the view of the first attached fragment of that type. It returns null if the
            // tab's fragment hasn't been created yet, and list would then throw
            // NullPointerException.
            if (type.isInstance(f)) return f.getView();
        }
        return null;
    }

    private static RecyclerView list(MCActivity activity, Class<? extends Fragment> type) {
        return page(activity, type).findViewById(R.id.rv_list_vehicle_info);
    }

    private static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        // findViewHolderForAdapterPosition is null for a position not laid out or not yet bound,
        // so callers poll until it is non-null.
        return holder == null ? null : holder.itemView;
    }

    /** Presses the row's button and OK on the confirmation it asks. */
    private static void confirm(View row, int button) {
        row.findViewById(button).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Device switches and auth answers ask with the same confirmation text, so one helper
        // serves both.
        assertEquals(string(R.string.mc_admin_confirm_auth_device), shadowOf(dialog).getMessage().toString());
        // Only the positive button sends the request. The button press alone sends nothing.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    /** Pulls the tab's list down as a user does: the spinner shows and the fragment's listener runs. */
    private static SwipeRefreshLayout pull(MCActivity activity, Class<? extends Fragment> type) throws Exception {
        SwipeRefreshLayout swipe = page(activity, type).findViewById(R.id.swiperefresh_info);
        // SwipeRefreshLayout calls its listener only from a real drag. The test therefore reads
        // the private mListener field and calls it after setRefreshing(true), leaving the same
        // state a drag leaves.
        java.lang.reflect.Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
        return swipe;
    }

    @Test
    public void theCompanysDevicesShowAndSearchFiltersThem() {
        MCActivity activity = openMc().get();
        RecyclerView devices = list(activity, MCDeviceFragment.class);
        assertEquals(4, devices.getAdapter().getItemCount());
        assertEquals("MC-Alpha", text(row(devices, 0), R.id.device_id));
        assertEquals("5001", text(row(devices, 0), R.id.device_platform_name));

        Toolbar toolbar = activity.findViewById(R.id.toolbar_tab_mc);
        // The search item becomes visible only once the device list is shown, so the query is set
        // after that.
        waitFor(() -> toolbar.getMenu().findItem(R.id.action_search) != null
                && toolbar.getMenu().findItem(R.id.action_search).isVisible());
        ((SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView()).setQuery("truck", false);
        // The filter runs on the adapter, so the count and row 0 both change. The wait checks all
        // three because the rebind lags the count.
        waitFor(() -> devices.getAdapter().getItemCount() == 1 && row(devices, 0) != null
                && text(row(devices, 0), R.id.device_id).equals("MC-Delta"));
    }

    @Test
    public void switchingADeviceIsConfirmedStoredAndShownAfterTheReload() {
        MCActivity activity = openMc().get();
        RecyclerView devices = list(activity, MCDeviceFragment.class);
        String before = text(row(devices, 1), R.id.device_state);
        // The expected state is the opposite of whatever row 1 shows now, so the check holds
        // whichever way the stub starts.
        String after = before.equals(string(R.string.mc_status_active))
                ? string(R.string.mc_status_inactive) : string(R.string.mc_status_active);

        confirm(row(devices, 1), R.id.device_action);
        // The reload rebinds the row, so it is looked up again on every poll instead of being
        // kept.
        waitFor(() -> row(devices, 1) != null && after.equals(text(row(devices, 1), R.id.device_state)));
    }

    @Test
    public void authRequestsAreAcceptedOrDeclinedAndShownAfterTheReload() {
        MCActivity activity = openMc().get();
        ((TabLayout) activity.findViewById(R.id.mc_control_tab)).getTabAt(1).select();
        RecyclerView requests = list(activity, MCAuthFragment.class);
        // The auth tab loads its list when first selected, so row 0 may be absent at first.
        waitFor(() -> row(requests, 0) != null);
        assertEquals(4, requests.getAdapter().getItemCount());
        assertEquals("MC-Alpha", text(row(requests, 0), R.id.auth_device_name));

        confirm(row(requests, 0), R.id.auth_accept);
        // After each reload an accepted request shows mc_auth_state_1, and a declined one shows
        // mc_auth_state_2.
        waitFor(() -> row(requests, 0) != null && text(row(requests, 0), R.id.auth_state).equals(string(R.string.mc_auth_state_1)));

        confirm(row(requests, 1), R.id.auth_decline);
        waitFor(() -> row(requests, 1) != null && text(row(requests, 1), R.id.auth_state).equals(string(R.string.mc_auth_state_2)));
    }

    @Test
    public void aDeviceOrRequestTheServerDoesNotHoldIsReportedAsFailed() {
        MCActivity activity = openMc().get();
        // Id 99 is not held by the stub server, so each call fails. Because the activity is the
        // provider's context, the failure shows as the mc_set_auth_fail toast.
        new RGApiClientProvider(activity).setMCDevice(99, true);
        waitFor(() -> string(R.string.mc_set_auth_fail).equals(ShadowToast.getTextOfLatestToast()));

        // Reset so the second wait needs the toast from setMCAuth, not the one setMCDevice already
        // raised.
        ShadowToast.reset();
        new RGApiClientProvider(activity).setMCAuth(99, 1);
        waitFor(() -> string(R.string.mc_set_auth_fail).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void pullToRefreshReloadsAndTheSpinnerStopsEvenWhenTheLoadFails() throws Exception {
        MCActivity activity = openMc().get();
        SwipeRefreshLayout swipe = pull(activity, MCDeviceFragment.class);
        // The spinner must stop once the reload ends, and the count then shows the list was
        // refilled, not emptied.
        waitFor(() -> !swipe.isRefreshing());
        assertEquals(4, list(activity, MCDeviceFragment.class).getAdapter().getItemCount());

        // A load that fails (an expired session answers "jwt expired") still stops the spinner.
        server.expireTokens();
        pull(activity, MCDeviceFragment.class);
        // Polls the same SwipeRefreshLayout, since pull found it on the same page both times.
        waitFor(() -> !swipe.isRefreshing());
    }

    @Test
    public void quickConfigurationSavesTheDeviceAndReturnsToTheRefreshedList() {
        ActivityController<MCActivity> mc = openMc();
        RecyclerView devices = list(mc.get(), MCDeviceFragment.class);
        View alpha = row(devices, 0);
        alpha.findViewById(R.id.device_settings).performClick();
        // peek leaves the intent queued so next(mc.get()) can start the config screen from it. The
        // imei extra must match the row pressed.
        Intent extras = shadowOf(mc.get()).peekNextStartedActivity();
        assertEquals(text(alpha, R.id.device_imei), extras.getStringExtra("imei"));
        // Pausing MC first lets mc.resume() replay the return to this screen after saving. The
        // list is then expected to show the saved name.
        mc.pause();
        MCConfigActivity config = (MCConfigActivity) next(mc.get());
        View root = config.getWindow().getDecorView();
        assertEquals(text(alpha, R.id.device_movil_name), text(root, R.id.mc_config_movil));
        assertEquals("5001", text(root, R.id.mc_config_id));

        // The group row is enabled only once the groups have loaded. A touch before that opens no
        // dialog, as MCConfigTest checks.
        waitFor(() -> config.findViewById(R.id.mc_config_group_ly).isEnabled());
        // Clears earlier dialogs so the wait below matches only the group picker.
        ShadowAlertDialog.reset();
        config.findViewById(R.id.mc_config_group_ly).performClick();
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog groups = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Sur", shadowOf(groups).getItems()[1].toString());
        shadowOf(groups).clickOnItem(1);
        assertEquals("Sur", text(root, R.id.mc_config_group));
        ((TextView) config.findViewById(R.id.mc_config_movil)).setText("VAN-301");

        config.findViewById(R.id.mc_config_save).performClick();
        // Saving asks for confirmation, and OK sends the update. The config screen is expected to
        // finish once that is done.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(config::isFinishing);

        mc.resume();
        waitFor(() -> row(devices, 0) != null && text(row(devices, 0), R.id.device_movil_name).equals("VAN-301"));
        row(devices, 0).findViewById(R.id.device_settings).performClick();
        Intent saved = shadowOf(mc.get()).getNextStartedActivity();
        // Opening settings again must carry the picked group's id and name, which reach the extras
        // only through the reloaded row.
        assertEquals(2, saved.getIntExtra("groupId", 0));
        assertEquals("Sur", saved.getStringExtra("group"));
    }

    @Test
    public void requestsSentTogetherAreEachAnsweredWithTheirOwnMode() {
        LoginActivity login = login("demo", "demo123");
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Answers answers = new Answers();
        // A bare provider with Answers as its context, so replies land in byMode instead of on a
        // screen.
        RGApiClientProvider api = new RGApiClientProvider(answers);
        // A tab switch while the other tab's list loads sends these two together.
        api.getMcManager();
        api.getMcAuth();
        // The mass commands' model list and a device switch are told apart by mode too.
        api.getModels();
        api.setMCDevice(99, true);
        // All four requests are in flight at once. Each reply must come back under its own mode,
        // not under the mode of the request sent last, so all four keys must fill.
        waitFor(() -> answers.byMode.size() == 4);
        assertTrue(answers.byMode.get(10).contains("idDeviceSystem"));
        assertTrue(answers.byMode.get(11).contains("deviceNew"));
        assertTrue(answers.byMode.get(13).contains("model"));
        assertTrue(answers.byMode.get(20).contains("5000"));
    }

    @Test
    public void aTabSwitchWhileTheListReloadsLeavesNoProgressShowing() throws Exception {
        MCActivity activity = openMc().get();
        // With an expired session the reload's failure reaches the screen after the switch.
        server.expireTokens();
        // With the session expired, the reload fails after the tab switch below. That late failure
        // must not leave a ProgressDialog showing.
        pull(activity, MCDeviceFragment.class);
        tab(activity, 1);
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    @Test
    public void aFailedDeviceSwitchLeavesNoDisabledButtonOnTheRowsAFilterShows() {
        MCActivity activity = openMc().get();
        RecyclerView devices = list(activity, MCDeviceFragment.class);
        // An expired session fails the switch, so no reload replaces the row's disabled button.
        server.expireTokens();
        confirm(row(devices, 0), R.id.device_action);
        // The button stays disabled because the failed switch triggers no reload that would rebind
        // the row.
        waitFor(() -> !row(devices, 0).findViewById(R.id.device_action).isEnabled());
        // Filtering rebinds row 0 to another device, whose button must not inherit the disabled
        // state left by the failure.
        search(activity, "car-102");
        waitFor(() -> devices.getAdapter().getItemCount() == 1 && row(devices, 0) != null);
        assertTrue(row(devices, 0).findViewById(R.id.device_action).isEnabled());
    }

    @Test
    public void aFailedAuthAnswerLeavesNoDisabledButtonsOnTheRowsAFilterShows() {
        MCActivity activity = openMc().get();
        tab(activity, 1);
        RecyclerView requests = list(activity, MCAuthFragment.class);
        waitFor(() -> row(requests, 0) != null);
        server.expireTokens();
        confirm(row(requests, 0), R.id.auth_accept);
        // Both answer buttons of the row are disabled while the failed request stands, and no
        // reload clears them.
        waitFor(() -> !row(requests, 0).findViewById(R.id.auth_accept).isEnabled());
        search(activity, "beta");
        waitFor(() -> requests.getAdapter().getItemCount() == 1 && row(requests, 0) != null);
        // The filtered row belongs to another request, so both its buttons must be enabled again.
        assertTrue(row(requests, 0).findViewById(R.id.auth_accept).isEnabled());
        assertTrue(row(requests, 0).findViewById(R.id.auth_decline).isEnabled());
    }

    @Test
    public void searchingATabWhoseListHasNotArrivedYetWaitsForIt() {
        // The device list is shown, so the search is; the auth list is still on its way.
        MCActivity activity = openMc().get();
        tab(activity, 1);
        // The search is set while the auth list is still loading, and the list must still appear
        // once it arrives.
        search(activity, "beta");
        waitFor(() -> row(list(activity, MCAuthFragment.class), 0) != null);

        // Here the auth list shows the search before any device list has reached its tab.
        MCActivity other = startMc().get();
        tab(other, 1);
        waitFor(() -> row(list(other, MCAuthFragment.class), 0) != null);
        tab(other, 0);
        // Here the order is reversed: the auth list is loaded and the device tab gets the query,
        // and the device list must still show.
        search(other, "car");
        waitFor(() -> row(list(other, MCDeviceFragment.class), 0) != null);
    }

    @Test
    public void theListsShowAgainAfterTheScreenIsRecreated() {
        ActivityController<MCActivity> mc = openMc();
        // recreate destroys the activity and builds a new one, so mc.get() is read again for every
        // check. Both tabs must load their lists again for the new instance.
        mc.recreate();
        waitFor(() -> row(list(mc.get(), MCDeviceFragment.class), 0) != null);
        tab(mc.get(), 1);
        waitFor(() -> row(list(mc.get(), MCAuthFragment.class), 0) != null);
    }
}
