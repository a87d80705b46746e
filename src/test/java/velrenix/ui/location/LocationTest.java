package velrenix.ui.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;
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
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import velrenix.AppRun;
import velrenix.R;
import velrenix.ui.command.CommandActivity;
import velrenix.ui.route.RouteActivity;

@RunWith(RobolectricTestRunner.class)
public class LocationTest extends AppRun {

    /** The row of the vehicle in the list MainActivity shows after login. */
    public static View row(Activity main, String movil) {
        RecyclerView list = main.findViewById(R.id.rv_list);
        waitFor(() -> list.getChildCount() > 0);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (text(row, R.id.listMovil).equals(movil)) return row;
        }
        throw new AssertionError("no row " + movil);
    }

    /** Clicks the item at position in the popup menu that is showing. */
    public static void pickPopup(int position) {
        ListView items = find(ShadowApplication.getInstance().getLatestPopupWindow().getContentView());
        items.performItemClick(items.getChildAt(position), position, items.getItemIdAtPosition(position));
        shadowOf(Looper.getMainLooper()).idle();
    }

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
        GoogleMap[] map = new GoogleMap[1];
        ((MapView) activity.findViewById(R.id.map)).getMapAsync(m -> map[0] = m);
        waitFor(() -> map[0] != null);
        return map[0];
    }

    private static void nextPoll() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
    }

    private static String title(Activity activity) {
        return ((AppCompatActivity) activity).getSupportActionBar().getTitle().toString();
    }

    private static Intent nextFromApp() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void liveMapFromRowShowsVehicleAndPolls() {
        Activity main = loggedIn();
        row(main, "CAR-101").findViewById(R.id.listContainer).performClick();
        Activity location = next(main);
        GoogleMap map = map(location);
        waitFor(() -> map.getMarkers().size() == 1);

        Marker marker = map.getMarkers().get(0);
        String today = LocalDate.now().toString();
        assertEquals(4.653, marker.getPosition().latitude, 1e-9);
        assertEquals(-74.083, marker.getPosition().longitude, 1e-9);
        assertEquals("Apagado", marker.getTitle());
        assertEquals(today + ";09:10:00;0;Cra 7 # 72-10, Bogotá", marker.getSnippet());
        View root = location.getWindow().getDecorView();
        assertEquals("Apagado", text(root, R.id.movil_event));
        assertEquals(today + " 09:10:00", text(root, R.id.movil_datetime));
        assertEquals("0 Km/h", text(root, R.id.movil_speed));
        assertEquals("Cra 7 # 72-10, Bogotá", text(root, R.id.movil_location));
        assertEquals(marker.getPosition(), map.getCameraPosition().target);
        assertEquals(20, map.getCameraPosition().zoom, 0);
        assertEquals("CAR-101", title(location));

        // 10 s later the next poll redraws the marker.
        nextPoll();
        waitFor(() -> map.getMarkers().size() == 1 && map.getMarkers().get(0) != marker);

        // Map type through the layers menu.
        root.findViewById(R.id.fab_layers).performClick();
        pickPopup(1);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());

        // The overflow menu hands on to directions.
        shadowOf(location).clickMenuItem(R.id.main_menu_directions);
        Intent directions = nextFromApp();
        assertEquals(RouteActivity.class.getName(), directions.getComponent().getClassName());
        assertEquals("CAR-101", directions.getStringExtra("movil"));
    }

    @Test
    public void followFromRowMenuDrawsTrailAndFillsBar() {
        Activity main = loggedIn();
        row(main, "VAN-301").findViewById(R.id.listMenu).performClick();
        pickPopup(0);
        Activity follow = next(main);
        View root = follow.getWindow().getDecorView();
        GoogleMap map = map(follow);

        assertEquals(View.VISIBLE, root.findViewById(R.id.bottom_navigation).getVisibility());
        assertEquals(follow.getString(R.string.location_activity_mode_follow) + " VAN-301", title(follow));
        waitFor(() -> map.getMarkers().size() == 1);
        Marker tracking = map.getMarkers().get(0);
        ViewGroup bar = root.findViewById(R.id.bottom_navigation);
        assertEquals(text(root, R.id.movil_speed), text(bar.getChildAt(0), 0 == 0 ? bar.getChildAt(0).getId() : 0));

        // Each later update moves the marker and adds a point and a dotted line from the last one.
        for (int i = 1; i <= 2; i++) {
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
}
