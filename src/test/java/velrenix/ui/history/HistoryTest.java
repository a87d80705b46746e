/*
 * Robolectric tests for the history and alarms screens, on both HistoryTabActivity and the older
 * HistoryActivity. Each answer from the test server installs a new RecyclerView adapter. That is
 * how the helpers detect a reload: reload notes the current adapter, runs an action, and loaded
 * waits for a different one. rows binds every position into a fresh holder and reads event, date
 * and time as one string, so expected lists are written as "event yyyy-MM-dd HH:mm:ss", newest
 * first. pickEvents and pickHour drive the filter dialogs through Robolectric's ShadowDialog.
 * Private fields such as listeners and the map are read with ReflectionHelpers.
 */
package velrenix.ui.history;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import velrenix.AppRun;
import velrenix.OnTabCommunication;
import velrenix.R;
import velrenix.data.models.Alerts;
import velrenix.data.models.History;
import velrenix.data.models.HistoryCount;
import velrenix.ui.location.LocationActivity;

@RunWith(RobolectricTestRunner.class)
public class HistoryTest extends AppRun {

    /**
     * Computed once in ISO form (yyyy-MM-dd), the same form the rows show for the days the server
     * returns.
     */
    private static final String TODAY = LocalDate.now().toString();
    private static final String YESTERDAY = LocalDate.now().minusDays(1).toString();

    private static String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    /** The screen as the row menu opens it (mode 0 history, 1 alarms), with the first day loaded. */
    private static HistoryTabActivity open(String movil, int mode) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryTabActivity.class)
                .putExtra("movil", movil).putExtra("image", movil + ".jpg").putExtra("mode", mode);
        // Passing null as the previous adapter lets any adapter count as the first answer.
        return loaded(start(HistoryTabActivity.class, intent), null);
    }

    /** Waits until the list shows a new answer (and, after a non-empty one, the event list). */
    private static HistoryTabActivity loaded(HistoryTabActivity activity, RecyclerView.Adapter before) {
        // An empty answer has no events to filter, so filterListApi is only awaited when rows came
        // back. Without that condition an empty day would never count as loaded.
        waitFor(() -> list(activity).getAdapter() != null && list(activity).getAdapter() != before
                && (list(activity).getAdapter().getItemCount() == 0
                || ReflectionHelpers.getField(activity, "filterListApi") != null));
        return activity;
    }

    private static RecyclerView list(Activity activity) {
        return activity.findViewById(R.id.rv_list_vehicle_info);
    }

    /** "event date time" of each row the list shows, top first. */
    private static List<String> rows(Activity activity) {
        RecyclerView list = list(activity);
        RecyclerView.Adapter adapter = list.getAdapter();
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // A fresh holder per position reads rows the RecyclerView has not laid out. View type
            // 0 is used for every row.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            rows.add(text(holder.itemView, R.id.infoId) + " " + text(holder.itemView, R.id.infoDate)
                    + " " + text(holder.itemView, R.id.infoTime));
        }
        return rows;
    }

    /** Runs an action that reloads the list and waits for the answer. */
    private static void reload(HistoryTabActivity activity, Runnable action) {
        // Taken before the action, so an answer that arrives during run() still counts as new.
        RecyclerView.Adapter before = list(activity).getAdapter();
        action.run();
        loaded(activity, before);
    }

    private static void bottom(HistoryTabActivity activity, int item) {
        ((AHBottomNavigation) activity.findViewById(R.id.bottom_nav_options_filter)).getChildAt(item).performClick();
    }

    /** Text of the snackbar showing last, or null. */
    private static String snack(View root) {
        if (root.getId() == com.google.android.material.R.id.snackbar_text) return ((TextView) root).getText().toString();
        String found = null;
        // Same walk as in CommandTest: the last snackbar text in view order wins.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            String t = snack(((ViewGroup) root).getChildAt(i));
            if (t != null) found = t;
        }
        return found;
    }

    private static String snack(Activity activity) {
        return snack(activity.getWindow().getDecorView());
    }

    /** Opens the event filter, clicks the named events (ticks or unticks) and presses OK. */
    private static void pickEvents(HistoryTabActivity activity, String... names) {
        activity.findViewById(R.id.floatbtn_filter_info).performClick();
        // The filter button may answer with a toast instead of a dialog, so this waits for an
        // AlertDialog that is actually showing.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = dialog.getListView();
        for (String name : names) {
            for (int i = 0; i < items.getAdapter().getCount(); i++) {
                // Items are matched by their text. performItemClick toggles a multi-choice item,
                // so naming an event that is already ticked unticks it. getView gives the click a
                // row view to pass.
                if (items.getAdapter().getItem(i).toString().equals(name)) {
                    items.performItemClick(items.getAdapter().getView(i, null, items), i, i);
                }
            }
        }
        // OK sends a new request, so the click is wrapped in reload.
        reload(activity, () -> dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
    }

    /** Picks a time in the HoursFragment that the given view of the hour dialog opens. */
    private static void pickHour(View field, int hour, int minute) {
        field.performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        // updateTime sets the picker and the positive button delivers that time to the field that
        // opened it.
        picker.updateTime(hour, minute);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void historyFromTheRowMenuListsTodayOfThatVehicleNewestFirst() {
        Activity main = loggedIn();
        RecyclerView vehicles = main.findViewById(R.id.rv_list);
        waitFor(() -> vehicles.getChildCount() > 0);
        for (int i = 0; i < vehicles.getChildCount(); i++) {
            // Only laid-out children are searched; the wait above makes sure at least one exists.
            if (text(vehicles.getChildAt(i), R.id.listMovil).equals("CAR-101")) {
                vehicles.getChildAt(i).findViewById(R.id.listMenu).performClick();
            }
        }
        PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(R.id.popup_history_track));
        HistoryTabActivity activity = loaded((HistoryTabActivity) next(main), null);

        // CAR-101 has seven records today, listed newest first.
        assertEquals(Arrays.asList("Apagado " + TODAY + " 09:10:00", "SOS " + TODAY + " 08:30:00",
                "Detenido " + TODAY + " 07:50:27", "En movimiento " + TODAY + " 07:35:51",
                "Exceso de velocidad " + TODAY + " 07:20:03", "En movimiento " + TODAY + " 07:05:40",
                "Encendido " + TODAY + " 06:58:12"), rows(activity));
        assertEquals(string(R.string.tab_history), ((TabLayout) activity.findViewById(R.id.info_tab)).getTabAt(0).getText());
        // The record count snackbar is the number followed by the reports text.
        waitFor(() -> ("7 " + string(R.string.reports)).equals(snack(activity)));
    }

    @Test
    public void yesterdayAndACalendarDateListThoseDays() {
        loggedIn();
        HistoryTabActivity activity = open("CAR-102", 0);

        reload(activity, () -> bottom(activity, 1));
        assertEquals(Arrays.asList("Apagado " + YESTERDAY + " 18:25:40", "Exceso de velocidad " + YESTERDAY + " 06:52:33",
                "En movimiento " + YESTERDAY + " 06:40:18", "Encendido " + YESTERDAY + " 06:15:00"), rows(activity));

        LocalDate day = LocalDate.now().minusDays(2);
        bottom(activity, 2);
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof DatePickerDialog);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // DatePicker months are zero-based while LocalDate's are 1 to 12, hence the minus one.
        picker.updateDate(day.getYear(), day.getMonthValue() - 1, day.getDayOfMonth());
        reload(activity, () -> picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick());
        assertEquals(Arrays.asList("SOS " + day + " 17:05:00"), rows(activity));
        AHBottomNavigation nav = activity.findViewById(R.id.bottom_nav_options_filter);
        // The calendar item's label becomes the picked date with slashes (yyyy/MM/dd). Choosing
        // item 0 later restores filter_calendar.
        assertEquals(day.toString().replace("-", "/"), ((TextView) nav.getChildAt(2)).getText().toString());

        reload(activity, () -> bottom(activity, 0));
        assertEquals(string(R.string.filter_calendar), ((TextView) nav.getChildAt(2)).getText().toString());
    }

    @Test
    public void hourRangeKeepsTheRecordsBetweenThePickedTimes() {
        loggedIn();
        HistoryTabActivity activity = open("CAR-101", 0);

        activity.findViewById(R.id.floatbtn_filter_hour).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog range = (AlertDialog) ShadowDialog.getLatestDialog();
        // Range 07:05 to 07:50 keeps 07:05:40, 07:20:03 and 07:35:51. It drops 07:50:27 because
        // that falls after 07:50:00, and drops the earlier 06:58:12.
        pickHour(range.findViewById(R.id.dialog_time_init), 7, 5);
        pickHour(range.findViewById(R.id.dialog_time_end), 7, 50);
        reload(activity, () -> range.getButton(DialogInterface.BUTTON_POSITIVE).performClick());

        assertEquals(Arrays.asList("En movimiento " + TODAY + " 07:35:51", "Exceso de velocidad " + TODAY + " 07:20:03",
                "En movimiento " + TODAY + " 07:05:40"), rows(activity));
    }

    @Test
    public void eventFilterKeepsTheTickedEventsAndTickedOnesCanBeUnticked() {
        loggedIn();
        HistoryTabActivity activity = open("CAR-101", 0);

        pickEvents(activity, "En movimiento");
        // Two of today's seven records are "En movimiento".
        assertEquals(Arrays.asList("En movimiento " + TODAY + " 07:35:51", "En movimiento " + TODAY + " 07:05:40"), rows(activity));
        waitFor(() -> "En movimiento".equals(snack(activity)));

        // The dialog opens with the earlier pick ticked; ticking one more adds it.
        pickEvents(activity, "SOS");
        assertEquals(Arrays.asList("SOS " + TODAY + " 08:30:00", "En movimiento " + TODAY + " 07:35:51",
                "En movimiento " + TODAY + " 07:05:40"), rows(activity));
        waitFor(() -> "En movimiento,SOS".equals(snack(activity)));

        // Unticking the earlier pick leaves only the other one.
        pickEvents(activity, "En movimiento");
        assertEquals(Arrays.asList("SOS " + TODAY + " 08:30:00"), rows(activity));
        waitFor(() -> "SOS".equals(snack(activity)));

        // The snackbar's action clears the filter.
        reload(activity, () -> activity.getWindow().getDecorView()
                .findViewById(com.google.android.material.R.id.snackbar_action).performClick());
        // With the filter cleared, all seven records of the day return.
        assertEquals(7, rows(activity).size());
    }

    @Test
    public void pullToRefreshReloadsTheChosenDay() {
        loggedIn();
        HistoryTabActivity activity = open("CAR-101", 0);
        // Yesterday is chosen first, so the pull must keep that day rather than fall back to
        // today.
        reload(activity, () -> bottom(activity, 1));

        SwipeRefreshLayout swipe = activity.findViewById(R.id.swiperefresh_info);
        swipe.setRefreshing(true);
        // Robolectric cannot perform a swipe, so the listener is read from SwipeRefreshLayout's
        // field and called directly, after setting the refreshing state a gesture would set.
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(swipe, "mListener");
        reload(activity, pull::onRefresh);
        // These times differ from the first yesterday answer, so the list shows the new fetch and
        // keeps yesterday's date.
        assertEquals(Arrays.asList("Apagado " + YESTERDAY + " 12:00:09", "Batería desconectada " + YESTERDAY + " 08:02:45",
                "En movimiento " + YESTERDAY + " 07:31:22", "Encendido " + YESTERDAY + " 07:10:00"), rows(activity));
        // The spinner must be stopped once the answer is shown.
        assertFalse(swipe.isRefreshing());
    }

    private static GoogleMap map(HistoryTabActivity activity) {
        // A one-slot array lets the callback store the map. getMapAsync may call back later, hence
        // the wait.
        GoogleMap[] map = new GoogleMap[1];
        for (Object f : activity.getSupportFragmentManager().getFragments()) {
            if (f instanceof TabMapFragment) ((TabMapFragment) f).getMapAsync(m -> map[0] = m);
        }
        waitFor(() -> map[0] != null);
        return map[0];
    }

    @Test
    public void mapTabDrawsTheTrackOfTheDay() {
        loggedIn();
        HistoryTabActivity activity = open("CAR-101", 0);
        ((TabLayout) activity.findViewById(R.id.info_tab)).getTabAt(1).select();
        GoogleMap map = map(activity);

        // A marker per record plus the finish flag on the newest and the start flag on the oldest.
        assertEquals(9, map.getMarkers().size());
        Marker newest = map.getMarkers().get(0);
        assertEquals("Apagado", newest.getTitle());
        // The snippet packs date, time, speed and address separated by semicolons.
        assertEquals(TODAY + ";09:10:00;0;Cra 7 # 72-10, Bogotá", newest.getSnippet());
        // Marker 1 sits on the newest record, so it is the finish flag. Marker 8, the start flag,
        // carries the oldest record's title.
        assertEquals(newest.getPosition(), map.getMarkers().get(1).getPosition());
        assertEquals("Encendido", map.getMarkers().get(8).getTitle());
        // One segment per consecutive pair, from the newest record to the oldest.
        assertEquals(6, map.getPolylines().size());
        assertEquals(newest.getPosition(), map.getPolylines().get(0).getPoints().get(0));
        assertEquals(4.6525, map.getPolylines().get(0).getPoints().get(1).latitude, 1e-9);
        assertEquals(-74.0890, map.getPolylines().get(5).getPoints().get(1).longitude, 1e-9);
        // The day filters at the bottom are hidden while the map tab is shown.
        assertEquals(View.GONE, activity.findViewById(R.id.bottom_nav_options_filter).getVisibility());

        // A tapped marker whose record has no location still shows its info window.
        GoogleMap.InfoWindowAdapter window = ReflectionHelpers.getField(map, "infoWindowAdapter");
        // The snippet ends with an empty address field. The info window must still show "0 Km/h"
        // and leave the location text empty.
        View info = window.getInfoContents(map.addMarker(new MarkerOptions().title("SOS").snippet(TODAY + ";08:30:00;0;")));
        assertEquals("0 Km/h", text(info, R.id.marker_speed));
        assertEquals("", text(info, R.id.marker_location));
    }

    @Test
    public void tappingARowOpensTheOsmMapAtThatPoint() {
        loggedIn();
        HistoryTabActivity activity = open("CAR-101", 0);
        waitFor(() -> list(activity).findViewHolderForAdapterPosition(1) != null);

        // Row 1 is CAR-101's SOS record at 08:30:00. Its point (4.6525, -74.0834) becomes the
        // dialog map's centre, at zoom 18.1 with a single marker overlay.
        list(activity).findViewHolderForAdapterPosition(1).itemView.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        MapView osm = dialog.findViewById(R.id.map_history_osm);
        // osmdroid centres the map at its first layout.
        waitFor(() -> Math.abs(osm.getMapCenter().getLatitude() - 4.6525) < 1e-4);
        assertEquals(-74.0834, osm.getMapCenter().getLongitude(), 1e-4);
        assertEquals(18.1, osm.getZoomLevelDouble(), 1e-9);
        assertEquals(1, osm.getOverlays().size());
        assertEquals(4.6525, ((org.osmdroid.views.overlay.Marker) osm.getOverlays().get(0)).getPosition().getLatitude(), 1e-9);

        dialog.findViewById(R.id.oms_history_close).performClick();
        // The close button dismisses the dialog.
        assertFalse(dialog.isShowing());
    }

    @Test
    public void alarmsFromTheMapMenuListTheDaysAlertsAndTheMenuSwitchesModes() {
        loggedIn();
        Intent map = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class)
                .putExtra("movil", "CAR-101").putExtra("model", "GT06N").putExtra("image", "car101.jpg").putExtra("mode", 0);
        // The map screen's alarms item only records an intent in the application's queue, so the
        // test takes that intent and starts the activity itself.
        shadowOf(start(LocationActivity.class, map)).clickMenuItem(R.id.main_menu_alarms);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        HistoryTabActivity activity = loaded(start(HistoryTabActivity.class, intent), null);
        TabLayout.Tab tab = ((TabLayout) activity.findViewById(R.id.info_tab)).getTabAt(0);
        View hours = activity.findViewById(R.id.floatbtn_filter_hour);

        assertEquals(string(R.string.tab_alarms), tab.getText());
        assertEquals(Arrays.asList("SOS " + TODAY + " 08:30:00", "Exceso de velocidad " + TODAY + " 07:20:03"), rows(activity));
        // The hour range filter is disabled in alarms mode.
        assertFalse(hours.isEnabled());

        // The chosen events go with the alerts request.
        pickEvents(activity, "Exceso de velocidad");
        assertEquals(Arrays.asList("Exceso de velocidad " + TODAY + " 07:20:03"), rows(activity));
        // Picking the same event again unticks it, so the later mode switches run without an event
        // filter.
        pickEvents(activity, "Exceso de velocidad");

        // Switching to history mode renames the tab, lists all seven records and enables the hour
        // filter again. Switching back restores the two alerts.
        reload(activity, () -> shadowOf(activity).clickMenuItem(R.id.main_menu_history));
        assertEquals(string(R.string.tab_history), tab.getText());
        assertEquals(7, rows(activity).size());
        assertTrue(hours.isEnabled());

        reload(activity, () -> shadowOf(activity).clickMenuItem(R.id.main_menu_alarms));
        assertEquals(2, rows(activity).size());
        assertFalse(hours.isEnabled());
    }

    @Test
    public void aDayWithoutRecordsShowsAnEmptyListAndNoFilters() {
        loggedIn();
        HistoryTabActivity activity = open("CAR-102", 0);

        assertEquals(0, list(activity).getAdapter().getItemCount());
        waitFor(() -> ("0 " + string(R.string.reports)).equals(snack(activity)));
        activity.findViewById(R.id.floatbtn_filter_hour).performClick();
        // Both filter buttons show no_filters instead of a dialog when the day has no records.
        assertEquals(string(R.string.no_filters), ShadowToast.getTextOfLatestToast());
        // Resetting makes sure the next assertion sees the second button's own toast and not the
        // first one's.
        ShadowToast.reset();
        activity.findViewById(R.id.floatbtn_filter_info).performClick();
        assertEquals(string(R.string.no_filters), ShadowToast.getTextOfLatestToast());
        ((TabLayout) activity.findViewById(R.id.info_tab)).getTabAt(1).select();
        // With no records the map tab has no route to draw and says so.
        waitFor(() -> string(R.string.no_points_to_route).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aRowBoundAfterOneWithoutMailSoundOrSpeedShowsThemAgain() {
        loggedIn();
        HistoryTabActivity activity = open("CAR-102", 0);
        RecyclerView list = list(activity);
        Gson gson = new Gson();

        // Each adapter gets a first row with empty speed and zero flags, followed by a row with
        // speed "45" and set flags.
        HistoryTabAdapter tab = new HistoryTabAdapter(activity, new ArrayList<>(Arrays.asList(
                new History("CAR-102", TODAY, "06:00:00", "Encendido", "", "A", 4.6, -74.1, 0, 0, 0),
                new History("CAR-102", TODAY, "06:10:00", "SOS", "45", "B", 4.6, -74.1, 1, 1, 0))), list);
        AlertsAdapter alerts = new AlertsAdapter(Arrays.asList(gson.fromJson(
                "[{\"event\":\"SOS\",\"speed\":\"\",\"mail\":0,\"sound\":0},"
                        + "{\"event\":\"SOS\",\"speed\":\"45\",\"mail\":1,\"sound\":1}]", Alerts[].class)));
        HistoryAdapter history = new HistoryAdapter(gson.fromJson(
                "{\"total\":\"2\",\"data\":[{\"event\":\"SOS\",\"speed\":\"\"},{\"event\":\"SOS\",\"speed\":\"45\"}]}",
                HistoryCount.class));

        // Binding position 0 then 1 into the same holder mimics recycling. The second bind must
        // show the views the first one hid, not leave them gone.
        for (RecyclerView.Adapter adapter : new RecyclerView.Adapter[]{tab, alerts, history}) {
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, 0);
            assertEquals(View.GONE, holder.itemView.findViewById(R.id.infoSpeed).getVisibility());
            if (adapter != history) assertEquals(View.GONE, holder.itemView.findViewById(R.id.infoMail).getVisibility());
            adapter.bindViewHolder(holder, 1);
            assertEquals("45 Km/h", text(holder.itemView, R.id.infoSpeed));
            // HistoryAdapter hides mail and sound on every row.
            for (int id : adapter == history ? new int[]{R.id.infoSpeed} : new int[]{R.id.infoSpeed, R.id.infoMail, R.id.infoSound}) {
                assertEquals(View.VISIBLE, holder.itemView.findViewById(id).getVisibility());
            }
        }
    }

    /** A host that counts the list's requests for more rows. */
    private static class Host extends ContextWrapper implements OnTabCommunication {
        /**
         * The count of onloadMore calls the adapter has made.
         */
        int more;

        /**
         * Wraps the activity so the adapter has a real context to work with, while the host calls
         * are counted here.
         */
        Host(Activity activity) {
            super(activity);
        }

        public void onRefreshHistory() {
        }

        public void onloadMore() {
            more++;
        }
    }

    @Test
    public void reachingTheEndOfTheListAsksTheHostForMore() {
        loggedIn();
        HistoryTabActivity activity = open("CAR-101", 0);
        RecyclerView list = list(activity);
        Host host = new Host(activity);

        list.setAdapter(new HistoryTabAdapter(host, new ArrayList<>(Arrays.asList(
                new History("CAR-101", TODAY, "06:00:00", "Encendido", "", "A", 4.6, -74.1, 0, 0, 0))), list));
        waitFor(() -> host.more == 1);
    }

    @Test
    public void recreatedWithTheHourPickerOpenTheListLoadsAgainAndTheDialogsClose() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryTabActivity.class)
                .putExtra("movil", "CAR-101").putExtra("image", "CAR-101.jpg").putExtra("mode", 0);
        // Built through a controller so the same screen can be recreated with the pickers open.
        ActivityController<HistoryTabActivity> screen = Robolectric.buildActivity(HistoryTabActivity.class, intent).setup();
        // Opens the range dialog and then its start time picker, so recreation happens with both
        // dialogs open.
        loaded(screen.get(), null).findViewById(R.id.floatbtn_filter_hour).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialog_time_init).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof TimePickerDialog);

        screen.recreate();
        // The new instance must fetch the day again (seven rows), and the dialog fragments tagged
        // "TimeStamp" and "hoursInit" must not come back.
        HistoryTabActivity activity = loaded(screen.get(), null);
        assertEquals(7, rows(activity).size());
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag("TimeStamp") == null
                && activity.getSupportFragmentManager().findFragmentByTag("hoursInit") == null);
    }

    @Test
    public void theOlderHistoryScreenRecreatedStillReloadsOnPull() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("movil", "CAR-101").putExtra("mode", 0);
        ActivityController<HistoryActivity> screen = Robolectric.buildActivity(HistoryActivity.class, intent).setup();
        // Recreated at once, before any pull, so the listener checked below belongs to the new
        // instance.
        screen.recreate();
        RecyclerView list = screen.get().findViewById(R.id.rv_list_vehicle_info);
        waitFor(() -> list.getAdapter() != null);

        RecyclerView.Adapter before = list.getAdapter();
        SwipeRefreshLayout.OnRefreshListener pull = ReflectionHelpers.getField(screen.get().findViewById(R.id.swiperefresh_info), "mListener");
        pull.onRefresh();
        // A new adapter shows the pull reached the server again, and the day still has seven
        // records.
        waitFor(() -> list.getAdapter() != before);
        assertEquals(7, list.getAdapter().getItemCount());
    }

    @Test
    public void theOlderHistoryMapCountsItsPointsInASnackbar() {
        loggedIn();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HistoryActivity.class)
                .putExtra("movil", "CAR-101").putExtra("mode", 0);
        HistoryActivity activity = start(HistoryActivity.class, intent);
        // The map is the second fragment the screen adds.
        HistoryMapFragment map = (HistoryMapFragment) activity.getSupportFragmentManager().getFragments().get(1);
        // After the day's list, whose own snackbar would replace the map's.
        waitFor(() -> ReflectionHelpers.getField(map, "mMap") != null && list(activity).getAdapter() != null);

        // Two records give the snackbar "2 " followed by the reports text.
        map.setMap(new ArrayList<>(Arrays.asList(
                new History("CAR-101", TODAY, "06:00:00", "Encendido", "0", "A", 4.6, -74.1, 0, 0, 0),
                new History("CAR-101", TODAY, "06:10:00", "SOS", "45", "B", 4.7, -74.1, 1, 1, 0))));
        waitFor(() -> ("2 " + string(R.string.reports)).equals(snack(activity)));
    }
}
