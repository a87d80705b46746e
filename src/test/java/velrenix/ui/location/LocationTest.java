/*
 * Drives the vehicle location screen end to end under Robolectric: a logged-in session opens it
 * from a list row, a row popup menu or a direct intent, and the tests read the resulting map,
 * panel texts, toolbar title and started intents. The static helpers find a list row, click popup
 * items and fetch the GoogleMap, and the tests reuse them. Polling is simulated by advancing the
 * main looper clock with nextPoll, and assertions that depend on asynchronous work go through
 * waitFor, so a test can run its checks only after the map and its markers exist.
 */
package velrenix.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.time.Duration;
import java.time.LocalDate;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import velrenix.AppRun;
import velrenix.R;
import velrenix.ui.command.CommandActivity;
import velrenix.ui.route.RouteActivity;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppRun {

    /** The row of the vehicle in the list MainActivity shows after login, scrolled into view. */
    public static View row(Activity main, String movil) {
        // A RecyclerView only binds holders for visible positions, so each index is scrolled to
        // and awaited before its holder is read; otherwise findViewHolderForAdapterPosition
        // returns null for off-screen rows.
        RecyclerView list = main.findViewById(R.id.rv_list);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            int position = i;
            list.scrollToPosition(position);
            waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
            View row = list.findViewHolderForAdapterPosition(position).itemView;
            if (text(row, R.id.listMovil).equals(movil)) return row;
        }
        // Reached only when no bound row's listMovil text matches, which fails the calling test.
        throw new AssertionError("no row " + movil);
    }

    /** Clicks the item at position in the popup menu that is showing. */
    public static void pickPopup(int position) {
        // The popup's ListView may be nested inside wrapper views, so find searches the content
        // view for it.
        ListView items = find(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView());
        items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
        // Idling the main looper runs the work the click posted, so callers can assert its effect
        // straight away.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Depth-first, pre-order search that returns the first ListView met, or null when the tree
     * holds none.
     */
    private static ListView find(View view) {
        if (view instanceof ListView) return (ListView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            ListView found = find(((ViewGroup) view).getChildAt(i));
            if (found != null) return found;
        }
        return null;
    }

    /** The map the activity's MapView holds. */
    public static GoogleMap map(Activity activity) {
        // The callback sets a one-element array because a lambda can only write through an
        // effectively final reference; waitFor then holds until the map has been delivered.
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static void nextPoll() {
        // Moves the main looper's clock forward by 10 seconds and runs every delayed task that
        // falls due in that window.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static String title(Activity activity) {
        // Assumes the activity is an AppCompatActivity with a support action bar and a non-null
        // title.
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    private static Intent nextFromApp() {
        // Removes and returns the next intent started from the application, or null when none is
        // queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void liveMapFromRowShowsVehicleAndPolls() {
        Activity main = loggedIn();
        // A tap on the row's container opens the map for that vehicle without a mode picked from
        // its menu.
        row(main, "CAR-101").findViewById(R.id.listContainer).performClick();
        Activity location = next(main);
        GoogleMap map = map(location);
        waitFor(() -> map.getMarkers().size() == 1);

        Marker marker = map.getMarkers().get(0);
        String today = LocalDate.now().toString();
        assertEquals(4.653, marker.getPosition().latitude, 1e-9);
        assertEquals(-74.083, marker.getPosition().longitude, 1e-9);
        assertEquals("Apagado", marker.getTitle());
        // The snippet packs date, time, speed and address separated by semicolons, and the info
        // panel below shows each field on its own.
        assertEquals(today + ";09:10:00;0;Cra 7 # 72-10, Bogotá", marker.getSnippet());
        View root = location.getWindow().getDecorView();
        assertEquals("Apagado", text(root, R.id.movil_event));
        assertEquals(today + " 09:10:00", text(root, R.id.movil_datetime));
        assertEquals("0 Km/h", text(root, R.id.movil_speed));
        assertEquals("Cra 7 # 72-10, Bogotá", text(root, R.id.movil_location));
        // The camera is centred on the vehicle's marker at zoom 20.
        assertEquals(marker.getPosition(), map.getCameraPosition().target);
        assertEquals(20, map.getCameraPosition().zoom, 0);
        assertEquals("CAR-101", title(location));

        // With the street view panel open, 10 s later the next poll redraws the marker.
        root.findViewById(R.id.floatbtn_street).performClick();
        assertEquals(View.VISIBLE, root.findViewById(R.id.ly_fr_google_street).getVisibility());
        assertEquals(View.GONE, root.findViewById(R.id.ly_fr_map_info).getVisibility());
        nextPoll();
        // The comparison is by reference, so it passes only once a new Marker object has replaced
        // the first one.
        waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0) != marker);

        // Map type through the layers menu, and traffic.
        root.findViewById(R.id.fab_layers).performClick();
        // Item 1 of the layers popup selects the satellite map type.
        pickPopup(1);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        root.findViewById(R.id.fab_traffic).performClick();
        assertTrue(map.isTrafficEnabled());

        // The overflow menu hands on to directions.
        shadowOf(location).clickMenuItem(R.id.main_menu_directions);
        Intent directions = nextFromApp();
        assertEquals(RouteActivity.class.getName(), directions.getComponent().getClassName());
        assertEquals("CAR-101", directions.getStringExtra("movil"));
    }

    @Test
    public void followFromRowMenuDrawsTrailAndFillsBar() {
        Activity main = loggedIn();
        // Item 0 of the row's popup menu opens the screen in follow mode.
        row(main, "VAN-301").findViewById(R.id.listMenu).performClick();
        pickPopup(0);
        Activity follow = next(main);
        View root = follow.getWindow().getDecorView();
        GoogleMap map = map(follow);

        assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_navigation).getVisibility());
        assertEquals(follow.getString(R.string.location_activity_mode_follow) + " VAN-301", title(follow));
        waitFor(() -> map.getMarkers().size() == 1);
        Marker tracking = map.getMarkers().get(0);
        assertEquals(20, map.getCameraPosition().zoom, 0);
        ViewGroup bar = root.findViewById(R.id.bottom_navigation);
        // The first child of the bottom bar shows the same speed text as the info panel.
        assertEquals(text(root, R.id.movil_speed), ((TextView) bar.getChildAt(0)).getText().toString());

        // Each later update moves the marker and adds a point and a dotted line from the last one.
        for (int i = 1; i <= 2; i++) {
            // First pass: one polyline and two markers; second pass: two polylines and three
            // markers. The first marker is the one moved, so each new line ends at its position.
            int lines = i;
            nextPoll();
            waitFor(() -> map.getPolylines().size() == lines);
            Polyline line = map.getPolylines().get(lines - 1);
            assertEquals(tracking.getPosition(), line.getPoints().get(1));
            assertEquals(30, line.getWidth(), 0);
            assertEquals(0x50FF0000, line.getColor());
            assertEquals(1 + lines, map.getMarkers().size());
        }

        // The model comes along to the commands screen.
        shadowOf(follow).clickMenuItem(R.id.main_menu_commands);
        Intent commands = nextFromApp();
        assertEquals(CommandActivity.class.getName(), commands.getComponent().getClassName());
        assertEquals("ST310", commands.getStringExtra("model"));
    }
    /**
     * Starts LocationActivity directly with mode extra 0, which the tests treat as the plain map
     * whose title is just the vehicle name.
     */
    private static Activity open(String movil) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationActivity.class);
        intent.putExtra("movil", movil);
        intent.putExtra("mode", 0);
        return start(LocationActivity.class, intent);
    }

    @Test
    public void followButtonSwitchesModesAndFallsBackWithoutActivity() {
        loggedIn();
        Activity location = open("CAR-101");
        View root = location.getWindow().getDecorView();
        View bar = root.findViewById(R.id.bottom_navigation);
        waitFor(() -> text(root, R.id.movil_event).equals("Apagado"));

        root.findViewById(R.id.floatbtn_follow).performClick();
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals(location.getString(R.string.location_activity_mode_follow) + " CAR-101", title(location));
        // Follow mode shows updates that differ from the plain map's first event, so the event
        // text changes.
        waitFor(() -> !text(root, R.id.movil_event).equals("Apagado"));

        root.findViewById(R.id.floatbtn_follow).performClick();
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("CAR-101", title(location));
        // Turning follow off restores the plain map's event text.
        waitFor(() -> text(root, R.id.movil_event).equals("Apagado"));

        // A vehicle with no updates: a toast, then back to the plain map on its own.
        Activity idle = open("TRUCK-201");
        View idleRoot = idle.getWindow().getDecorView();
        idleRoot.findViewById(R.id.floatbtn_follow).performClick();
        // The bar is hidden by the screen itself, so the test waits for it instead of tapping
        // follow again.
        waitFor(() -> idleRoot.findViewById(R.id.bottom_navigation).getVisibility() == View.GONE);
        assertEquals(idle.getString(R.string.no_vehicle_activity), ShadowToast.getTextOfLatestToast());
        assertEquals("TRUCK-201", title(idle));
    }

    @Test
    public void menuFollowsUserModules() {
        Activity login = login("viewer", "viewer123");
        // A queued activity start marks the login as finished, so the session for this user is in
        // place.
        waitFor(() -> shadowOf(login).peekNextStartedActivity() != null);
        Menu menu = ((Toolbar) open("CAR-101").findViewById(R.id.toolbar)).getMenu();
        // The toolbar menu may be filled in later, so the test waits until the commands item
        // exists.
        waitFor(() -> menu.findItem(R.id.main_menu_commands) != null);
        assertFalse(menu.findItem(R.id.main_menu_commands).isEnabled());
        assertFalse(menu.findItem(R.id.main_menu_alarms).isEnabled());
        assertTrue(menu.findItem(R.id.main_menu_directions).isEnabled());
    }
}
