/*
 * Shows a list of History points on a Google map as markers joined by a route. onActivityCreated
 * requests the map asynchronously and prepares the marker icons: vector drawables are drawn to
 * bitmaps on API 21 and above, and mipmap bitmaps are scaled below that. onMapReady stores the map
 * and installs an info-window adapter. setMap then clears the map, adds one marker per point plus
 * flag markers at both ends, fits the camera to all points, draws the route and shows a count
 * snackbar. Each marker's snippet packs date, time, speed and location with semicolons so the
 * adapter can split them apart again.
 */
package velrenix.ui.history;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.VectorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.snackbar.Snackbar;

import velrenix.R;
import velrenix.data.models.History;

import java.util.ArrayList;
import java.util.List;

public class HistoryMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private static final String TAG = HistoryMapFragment.class.getSimpleName();

    /**
     * Set only in onMapReady and null until then, so setMap must not be called before the map is
     * ready.
     */
    private GoogleMap mMap;
    private Snackbar snackbar;

    /**
     * Scaled bitmaps that are filled only below API 21 and stay null on newer devices.
     */
    private Bitmap flatMarker;
    private Bitmap startMarker;
    private Bitmap finishMarker;

    public HistoryMapFragment() {
    }

    /**
     * Descriptors filled only on API 21 and above, which is the same check setMap uses to read
     * them.
     */
    private BitmapDescriptor iconStart;
    private BitmapDescriptor iconFinish;
    /**
     * Holds the icon chosen for the current point in setMap, and keeps its previous value from one
     * point to the next.
     */
    private BitmapDescriptor iconMarker;
    private BitmapDescriptor iconNormal;
    private BitmapDescriptor iconSOS;
    private BitmapDescriptor iconStop;
    private BitmapDescriptor iconSpeed;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Registers this fragment as the callback, so onMapReady gets the map later; the icon
        // setup below does not wait for it.
        getMapAsync(this);
        if (Build.VERSION.SDK_INT >= 21) {
            iconSOS = getBitmapDescriptor(R.drawable.ic_upload_circular_button_variant);
            iconStop = getBitmapDescriptor(R.drawable.ic_marker_stop);
            iconNormal = getBitmapDescriptor(R.drawable.ic_marker_normal);
            iconSpeed = getBitmapDescriptor(R.drawable.ic_marker_speed);
            iconFinish = getBitmapDescriptor(R.drawable.ic_marker_flag_finish);
            iconStart = getBitmapDescriptor(R.drawable.ic_marker_flag_placeholder);
        } else {
            // Older devices load mipmap bitmaps, and the cast requires each resource to be a
            // BitmapDrawable.
            Bitmap pointMarker = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_point_marker_flat)).getBitmap();
            Bitmap iconStartMark = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_flag_start_marker)).getBitmap();
            Bitmap iconFinishMark = ((BitmapDrawable) getResources().getDrawable(R.mipmap.ic_flag_finish_marker)).getBitmap();
            // Route points are scaled to 40x40 pixels and the flags to 100x100, with filtering
            // turned off.
            flatMarker = Bitmap.createScaledBitmap(pointMarker, 40, 40, false);
            startMarker = Bitmap.createScaledBitmap(iconStartMark, 100, 100, false);
            finishMarker = Bitmap.createScaledBitmap(iconFinishMark, 100, 100, false);
        }
    }

    public void setAlertMap() {
    }

    public void setHistoryMap() {
    }

    public void setMap(ArrayList<History> history) {
        // Removes earlier markers and polylines so that repeated calls do not stack routes.
        mMap.clear();
        // Index of the current point, used to find the first and last entries.
        int position = 0;
        if (history.size() > 0) {
            LatLngBounds.Builder boundsBuild = new LatLngBounds.Builder();
            List<LatLng> points = new ArrayList<>();
            for (History h : history) {
                LatLng point = new LatLng(h.getLat(), h.getLng());
                if (Build.VERSION.SDK_INT >= 21) {
                    // A speed string that is not numeric makes parseDouble throw
                    // NumberFormatException.
                    double speed = Double.parseDouble(h.getSpeed());
                    // An SOS event takes priority over speed. Otherwise speed 0 picks the stop
                    // icon, 80 picks the normal icon and 120 picks the speed icon, and a negative
                    // speed also gets the normal icon.
                    if (h.getEvent().equals("SOS")) {
                        iconMarker = iconSOS;
                    } else if (speed == 0) {
                        iconMarker = iconStop;
                    } else if (speed <= 100) {
                        iconMarker = iconNormal;
                    } else if (speed > 100) {
                        iconMarker = iconSpeed;
                    }
                    // Flat markers lie on the map surface, rotated by the negated orientation. The
                    // snippet order matches the split in getInfoContents.
                    mMap.addMarker(new MarkerOptions().position(point).flat(true).rotation(-1 * h.getOrientation())
                            .title(h.getEvent())
                            .snippet(h.getDate() + ";" + h.getTime() + ";" + h.getSpeed() + ";" + h.getLocation())
                            .icon(iconMarker));

                    boundsBuild.include(point);
                    points.add(point);

                    // The first list entry gets an extra finish-flag marker and the last gets a
                    // start-flag marker, both unrotated. With a single entry only the finish flag
                    // appears, because the else-if is skipped.
                    if (position == 0) {
                        mMap.addMarker(new MarkerOptions()
                                .position(point)
                                .flat(true)
                                .rotation(0)
                                .title(h.getEvent())
                                .snippet(h.getDate() + ";" + h.getTime() + ";" + h.getSpeed() + ";" + h.getLocation())
                                .icon(iconFinish));
                    } else if (position == history.size() - 1) {
                        mMap.addMarker(new MarkerOptions()
                                .position(point)
                                .flat(true)
                                .rotation(0)
                                .title(h.getEvent())
                                .snippet(h.getDate() + ";" + h.getTime() + ";" + h.getSpeed() + ";" + h.getLocation())
                                .icon(iconStart));
                    }
                    position++;
                } else {
                    // Below API 21 every point uses the same flat bitmap, whatever its event or
                    // speed.
                    mMap.addMarker(new MarkerOptions().position(point).flat(true).rotation(-1 * h.getOrientation())
                            .title(h.getEvent())
                            .snippet(h.getDate() + ";" + h.getTime() + ";" + h.getSpeed() + ";" + h.getLocation())
                            .icon(BitmapDescriptorFactory.fromBitmap(flatMarker)));

                    boundsBuild.include(point);
                    points.add(point);

                    if (position == 0) {
                        mMap.addMarker(new MarkerOptions()
                                .position(point)
                                .flat(true)
                                .rotation(0)
                                .title(h.getEvent())
                                .snippet(h.getDate() + ";" + h.getTime() + ";" + h.getSpeed() + ";" + h.getLocation())
                                .icon(BitmapDescriptorFactory.fromBitmap(finishMarker)));
                    } else if (position == history.size() - 1) {
                        mMap.addMarker(new MarkerOptions()
                                .position(point)
                                .flat(true)
                                .rotation(0)
                                .title(h.getEvent())
                                .snippet(h.getDate() + ";" + h.getTime() + ";" + h.getSpeed() + ";" + h.getLocation())
                                .icon(BitmapDescriptorFactory.fromBitmap(startMarker)));
                    }
                    position++;
                }
            }

            // The indefinite snackbar stays on screen until dismissSnack is called, and getView
            // must not be null here.
            snackbar = Snackbar.make(getView(), history.size() + " " + getResources().getString(R.string.reports), Snackbar.LENGTH_INDEFINITE);
            snackbar.show();

            LatLngBounds boundsAll = boundsBuild.build();
            // Fits all points inside 200 pixels of padding; a single point gives bounds of zero
            // size.
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(boundsAll, 200));
            drawRoute(points);

        } else {
            // Empty input only clears the map and shows a toast, with no camera move or snackbar.
            Toast.makeText(getActivity(), R.string.no_points_to_route, Toast.LENGTH_SHORT).show();
        }
    }

    public void dismissSnack() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    /**
     * Draws one two-point geodesic polyline for each consecutive pair, so n points give n - 1
     * segments and zero or one point gives none.
     */
    private void drawRoute(List<LatLng> points) {
        for (int i = 0; i < points.size() - 1; i++) {
            LatLng origin = points.get(i);
            LatLng dest = points.get(i + 1);

            // Each segment is 12 pixels wide in a light blue, with z-index 8 setting its order
            // among other overlays.
            mMap.addPolyline(new PolylineOptions()
                    .add(new LatLng(origin.latitude, origin.longitude), new LatLng(dest.latitude, dest.longitude))
                    .width(12)
                    .color(Color.parseColor("#accbff"))
                    .geodesic(true)
                    .zIndex(8));
        }
    }

    /**
     * Draws a vector drawable into an ARGB_8888 bitmap of its intrinsic size; below API 21 it
     * loads the resource directly.
     */
    private BitmapDescriptor getBitmapDescriptor(int id) {
        if (Build.VERSION.SDK_INT >= 21) {
            // The cast requires the resource to be a VectorDrawable.
            VectorDrawable vectorDrawable = (VectorDrawable) getContext().getDrawable(id);
            int h = vectorDrawable.getIntrinsicHeight();
            int w = vectorDrawable.getIntrinsicWidth();
            vectorDrawable.setBounds(10, 10, w, h);
            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            vectorDrawable.draw(canvas);
            return BitmapDescriptorFactory.fromBitmap(bm);

        } else {
            return BitmapDescriptorFactory.fromResource(id);
        }
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // From this point on, setMap can use the map.
        mMap = googleMap;

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            // Return null here, so that getInfoContents() is called next.
            @Override
            public View getInfoWindow(Marker arg0) {
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                // Inflate the layouts for the info window, title and snippet.
                View v = getLayoutInflater().inflate(R.layout.custom_marker, null);

                TextView title = v.findViewById(R.id.marker_event);
                TextView snippet = v.findViewById(R.id.marker_date);
                TextView field = v.findViewById(R.id.marker_speed);
                TextView location = v.findViewById(R.id.marker_location);

                // Splitting with limit 4 keeps any ';' inside the location in the last part, so
                // 'd;t;45;A;B' gives d, t, 45 and 'A;B'. A snippet with fewer than four parts
                // throws ArrayIndexOutOfBoundsException.
                String dateTime = marker.getSnippet().split(";", 4)[0] + " " + marker.getSnippet().split(";", 4)[1];
                // Speed is shown as the raw snippet text with a fixed Km/h suffix.
                String speed = marker.getSnippet().split(";", 4)[2] + " Km/h";
                String add = marker.getSnippet().split(";", 4)[3];

                title.setText(marker.getTitle());
                snippet.setText(dateTime);
                field.setText(speed);
                location.setText(add);

                return v;
            }
        });
    }
}
