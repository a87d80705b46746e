/*
 * Checks the route screen: the line drawn from the device's position to a vehicle, the failure
 * cases, live following and the parsing of route answers. here() feeds a fix through the shadowed
 * LocationManager, open() starts RouteActivity with the vehicle in the movil extra, and the map is
 * reached through LocationTest.map. Most tests call here() before opening the screen, so a
 * position is already known when it asks. The last test drives RouteInteractorImpl alone, with a
 * proxy presenter that records each call's arguments under the method name.
 */
package velrenix.ui.route;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.Polyline;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import velrenix.AppRun;
import velrenix.R;
import velrenix.ui.location.LocationTest;

@RunWith(RobolectricTestRunner.class)
public class RouteTest extends AppRun {

    /** Sets this machine's position, as the device's location service would report it. */
    private static void here(double lat, double lon) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(fix);
    }

    private static Activity open(String movil) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RouteActivity.class);
        intent.putExtra("movil", movil);
        return start(RouteActivity.class, intent);
    }

    private static void assertAt(double lat, double lon, LatLng point) {
        // A tolerance of 1e-6 degrees, about 0.1 m, absorbs floating-point error from parsing and
        // averaging.
        assertEquals(lat, point.latitude, 1e-6);
        assertEquals(lon, point.longitude, 1e-6);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void directionsFromRowMenuDrawRouteToVehicle() {
        Activity main = loggedIn();
        here(4.60, -74.10);
        LocationTest.row(main, "CAR-102").findViewById(R.id.listMenu).performClick();
        // Popup item 1 is the directions entry, as the title check below confirms.
        LocationTest.pickPopup(1);
        Activity route = next(main);
        GoogleMap map = LocationTest.map(route);
        waitFor(() -> map.getPolylines().size() == 1);

        View root = route.getWindow().getDecorView();
        assertEquals(route.getString(R.string.popup_menu_directions), ((AppCompatActivity) route).getSupportActionBar().getTitle());
        assertEquals("CAR-102", text(root, R.id.movilId));
        assertEquals("Av. Jiménez # 4-49, Bogotá", text(root, R.id.movil_location));
        assertEquals(2, map.getMarkers().size());
        // Start and finish art fill their bitmaps: the round mark covers the middle.
        for (Marker marker : map.getMarkers()) {
            Bitmap icon = ReflectionHelpers.getField(ReflectionHelpers.getField(marker, "icon"), "bitmap");
            // A centre pixel with alpha above zero shows the art was drawn into the bitmap rather
            // than left transparent.
            assertTrue(Color.alpha(icon.getPixel(icon.getWidth() / 2, icon.getHeight() / 2)) > 0);
        }
        Polyline line = map.getPolylines().get(0);
        assertAt(4.60, -74.10, line.getPoints().get(0));
        assertAt(4.6097, -74.0817, line.getPoints().get(line.getPoints().size() - 1));
        assertEquals(Color.RED, line.getColor());
        assertEquals(5, line.getWidth(), 0);
        // Framing both ends centres the camera on their midpoint: (4.60+4.6097)/2 = 4.60485 and
        // (-74.10-74.0817)/2 = -74.09085.
        assertAt((4.60 + 4.6097) / 2, (-74.10 - 74.0817) / 2, map.getCameraPosition().target);

        // Relocate frames the drawn route again.
        map.animateCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(new LatLng(0, 0), 2, 0, 0)));
        route.findViewById(R.id.fab_relocate).performClick();
        assertAt((4.60 + 4.6097) / 2, (-74.10 - 74.0817) / 2, map.getCameraPosition().target);
    }

    @Test
    public void noPositionThenNoRouteFramesBothPoints() {
        loggedIn();
        // here() is not called, so no position is known and the screen reports location_fails.
        Activity route = open("CAR-101");
        GoogleMap map = LocationTest.map(route);
        waitFor(() -> route.getString(R.string.location_fails).equals(ShadowToast.getTextOfLatestToast()));

        // Relocate asks again; from Madrid the server finds no way to Bogotá.
        here(40.4168, -3.7038);
        route.findViewById(R.id.fab_relocate).performClick();
        waitFor(() -> route.getString(R.string.directions_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, map.getPolylines().size());
        assertEquals(2, map.getMarkers().size());
        // The framing uses the vehicle at 4.653,-74.083 and the Madrid fix: (40.4168+4.653)/2 =
        // 22.5349. It is waited for because the camera moves after the route fails.
        waitFor(() -> Math.abs(map.getCameraPosition().target.latitude - (40.4168 + 4.653) / 2) < 1e-6);
        assertAt((40.4168 + 4.653) / 2, (-3.7038 - 74.083) / 2, map.getCameraPosition().target);
    }

    @Test
    public void liveFollowMovesMyMarkerAndCamera() {
        loggedIn();
        here(4.64, -74.09);
        Activity route = open("CAR-101");
        GoogleMap map = LocationTest.map(route);
        waitFor(() -> map.getPolylines().size() == 1);
        Marker me = null;
        // My marker is picked by latitude 4.64, since the vehicle's marker is elsewhere.
        for (Marker m : map.getMarkers()) if (Math.abs(m.getPosition().latitude - 4.64) < 1e-9) me = m;

        // Start route turns on live following, and idling runs the screen's posted work before the
        // next fix arrives.
        route.findViewById(R.id.fab_on_start_route).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        here(4.64, -74.085);
        Marker mine = me;
        // My marker follows the new fix, and the camera then follows at tilt 45 and zoom 18. The
        // bearing is near 90, the direction of a move due east from -74.09 to -74.085.
        waitFor(() -> Math.abs(mine.getPosition().longitude + 74.085) < 1e-9);
        CameraPosition camera = map.getCameraPosition();
        assertAt(4.64, -74.085, camera.target);
        assertEquals(45, camera.tilt, 0);
        assertEquals(18, camera.zoom, 0);
        assertEquals(90, camera.bearing, 1);

        // Relocate recentres on the last fix, facing north.
        route.findViewById(R.id.fab_relocate).performClick();
        assertAt(4.64, -74.085, map.getCameraPosition().target);
        assertEquals(0, map.getCameraPosition().bearing, 0);

        // Off again: the map is cleared and, once both places are in, one route is asked for from
        // where I am.
        route.findViewById(R.id.fab_on_start_route).performClick();
        assertEquals(0, map.getPolylines().size());
        waitFor(() -> map.getPolylines().size() == 1);
        // The sleep and idle give any second route answer time to arrive, so a count of one shows
        // that only one route was requested.
        try { Thread.sleep(500); } catch (InterruptedException e) { throw new RuntimeException(e); }
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, map.getPolylines().size());
        assertAt(4.64, -74.085, map.getPolylines().get(0).getPoints().get(0));
    }

    @Test
    public void vehicleWithoutPositionsFailsTheRouteAndRelocateWaits() {
        loggedIn();
        here(4.60, -74.10);
        // NO-SUCH has no positions, so the route fails, and the progress view must still end up
        // hidden.
        Activity route = open("NO-SUCH");
        GoogleMap map = LocationTest.map(route);
        waitFor(() -> route.getString(R.string.directions_fail).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, route.findViewById(R.id.progress).getVisibility());

        // My marker is there but nothing was framed yet, so relocate leaves the camera.
        waitFor(() -> map.getMarkers().size() == 1);
        CameraPosition camera = map.getCameraPosition();
        route.findViewById(R.id.fab_relocate).performClick();
        // Unchanged camera positions show that relocate does nothing while no route has been
        // framed.
        assertEquals(camera, map.getCameraPosition());
    }

    @Test
    public void routeAnswerParsing() {
        Map<String, Object[]> calls = new HashMap<>();
        RouteView.Presenter presenter = (RouteView.Presenter) Proxy.newProxyInstance(getClass().getClassLoader(),
                new Class<?>[]{RouteView.Presenter.class}, (proxy, method, args) -> {
                    calls.put(method.getName(), args);
                    return null;
                });
        RouteInteractorImpl interactor = new RouteInteractorImpl(presenter, RuntimeEnvironment.getApplication());

        // "lon lat" pairs, in an array or not.
        interactor.OnResponse("[{\"total\":2,\"route\":\"-74.08 4.65,-74.05 4.67\"}]", 2, 6);
        @SuppressWarnings("unchecked")
        List<LatLng> points = (List<LatLng>) calls.remove("setRouteOSM")[0];
        assertEquals(2, points.size());
        assertAt(4.65, -74.08, points.get(0));
        assertAt(4.67, -74.05, points.get(1));
        interactor.OnResponse("{\"total\":1,\"route\":\"-3.7 40.4\"}", 1, 6);
        assertAt(40.4, -3.7, ((List<LatLng>) calls.remove("setRouteOSM")[0]).get(0));

        // Total 0: no route.
        interactor.OnResponse("{\"total\":0,\"route\":\"\"}", 0, 6);
        assertTrue(calls.containsKey("onRouteFailed"));
        calls.clear();

        // A vehicle answer under the route mode is not a route.
        interactor.OnResponse("[{\"movil\":\"CAR-101\",\"location\":\"x\"}]", 1, 6);
        // No presenter call was made at all: neither setRouteOSM nor onRouteFailed.
        assertTrue(calls.isEmpty());
    }
}
