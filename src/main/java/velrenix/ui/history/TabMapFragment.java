/*
 * Draws a vehicle's history on a Google map. onActivityCreated requests the map asynchronously and
 * prepares the marker icons: vector drawables rendered to bitmaps on API 21 and up, scaled mipmap
 * bitmaps below that. onMapReady stores the map and installs an info window that decodes each
 * marker's snippet. setMap clears the map, adds one rotated marker per point plus flag markers on
 * the first and last entries, fits the camera to all points and joins them with route segments.
 * setMap does nothing until onMapReady has stored the map, and the snippet format links setMap to
 * the info window.
 */
package velrenix.ui.history;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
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

import static com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap;

public class TabMapFragment extends SupportMapFragment implements OnMapReadyCallback {

    private static final String TAG = "TabMapFragment";
    private Snackbar snackbar;
    private GoogleMap mMap;
    /**
     * Icons used on API 21 and up. iconMarker holds whichever of them the speed rules pick for the
     * current point.
     */
    private BitmapDescriptor iconSOS, iconStop, iconNormal, iconSpeed, iconFinish, iconStart, iconMarker;

    /**
     * Bitmaps used below API 21, prepared in onActivityCreated.
     */
    private Bitmap flatMarker, finishMarker, startMarker;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getMapAsync(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            iconSOS = getBitmapDescriptor(R.drawable.ic_upload_circular_button_variant);
            iconStop = getBitmapDescriptor(R.drawable.ic_marker_stop);
            iconNormal = getBitmapDescriptor(R.drawable.ic_marker_normal);
            iconSpeed = getBitmapDescriptor(R.drawable.ic_marker_speed);
            iconFinish = getBitmapDescriptor(R.drawable.ic_marker_flag_finish);
            iconStart = getBitmapDescriptor(R.drawable.ic_marker_flag_placeholder);
        } else {
            Drawable flatDraw = getResources().getDrawable(R.mipmap.ic_point_marker_flat);
            Bitmap flatMaker = ((BitmapDrawable) flatDraw).getBitmap();

            Drawable startDraw = getResources().getDrawable(R.mipmap.ic_flag_start_marker);
            Bitmap startMaker = ((BitmapDrawable) startDraw).getBitmap();

            Drawable finishDraw = getResources().getDrawable(R.mipmap.ic_flag_finish_marker);
            Bitmap finishMaker = ((BitmapDrawable) finishDraw).getBitmap();

            // Points are scaled to 40x40 pixels and the flags to 100x100, without filtering.
            flatMarker = Bitmap.createScaledBitmap(flatMaker, 40, 40, false);
            startMarker = Bitmap.createScaledBitmap(startMaker, 100, 100, false);
            finishMarker = Bitmap.createScaledBitmap(finishMaker, 100, 100, false);
        }
    }

    public void setMap(ArrayList<History> historyList) {

        if (mMap == null) {
            // A call made before onMapReady is dropped, not queued; the caller has to call again
            // once the map exists.
            return; // map not ready yet, nothing to draw
        }

        // Clearing removes the previous markers and polylines, so every call redraws from scratch.
        mMap.clear();

        int pos = 0;

        if (historyList.size() > 0) {

            Double lat, lng;

            LatLngBounds.Builder builder = new LatLngBounds.Builder();

            List<LatLng> list = new ArrayList<>();

            Double speedVal = 0d;

            for (History history : historyList) {

                lat = history.getLat();
                lng = history.getLng();

                LatLng point = new LatLng(lat, lng);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                    // A speed that does not parse, including an empty one, counts as 0 and
                    // therefore gets the stop icon.
                    try {
                        speedVal = Double.parseDouble(history.getSpeed());
                    } catch (Exception e) {
                        speedVal = 0d;
                    }

                    // SOS wins regardless of speed. Otherwise 0 means stop, up to 100 means normal
                    // and above 100 means speeding; for example "120" on a non-SOS event gives
                    // iconSpeed.
                    if (history.getEvent().equals("SOS")) {
                        iconMarker = iconSOS;
                    } else if (speedVal == 0) {
                        iconMarker = iconStop;
                    } else if (speedVal <= 100) {
                        iconMarker = iconNormal;
                    } else if (speedVal > 100) {
                        iconMarker = iconSpeed;
                    }

                    // The snippet packs date;time;speed;location, and getInfoContents splits it on
                    // ';' into at most four parts by index. A ';' inside date, time or speed shifts
                    // the later parts.
                    mMap.addMarker(new MarkerOptions()
                            .position(point)
                            .flat(true)
                            .rotation(history.getOrientation() * (-1))
                            .title(history.getEvent())
                            .snippet(history.getDate() + ";" + history.getTime() + ";" + history.getSpeed() + ";" + history.getLocation())
                            .icon(iconMarker));

                    builder.include(point);

                    list.add(point);

                    // The first entry gets an extra finish flag and the last entry an extra start
                    // flag, each drawn over that point's own marker. With a single entry, only the
                    // finish flag is added, because the pos == 0 branch matches first.
                    if (pos == 0) {

                        mMap.addMarker(new MarkerOptions()
                                .position(point)
                                .flat(true)
                                .rotation(0f)
                                .title(history.getEvent())
                                .snippet(history.getDate() + ";" + history.getTime() + ";" + history.getSpeed() + ";" + history.getLocation())
                                .icon(iconFinish));
                    } else if (pos == historyList.size() - 1) {
                        mMap.addMarker(new MarkerOptions()
                                .position(point)
                                .flat(true)
                                .rotation(0f)
                                .title(history.getEvent())
                                .snippet(history.getDate() + ";" + history.getTime() + ";" + history.getSpeed() + ";" + history.getLocation())
                                .icon(iconStart));
                    }

                } else {

                    // Below API 21, every point uses the same flat bitmap, whatever its event or
                    // speed.
                    mMap.addMarker(new MarkerOptions()
                            .position(point)
                            .flat(true)
                            .rotation(history.getOrientation() * (-1))
                            .title(history.getEvent())
                            .snippet(history.getDate() + ";" + history.getTime() + ";" + history.getSpeed() + ";" + history.getLocation())
                            .icon(fromBitmap(flatMarker)));

                    builder.include(point);

                    list.add(point);

                    if (pos == 0) {
                        mMap.addMarker(new MarkerOptions()
                                .position(point)
                                .flat(true)
                                .rotation(0f)
                                .title(history.getEvent())
                                .snippet(history.getDate() + ";" + history.getTime() + ";" + history.getSpeed() + ";" + history.getLocation())
                                .icon(fromBitmap(finishMarker)));

                    } else if (pos == historyList.size() - 1) {
                        mMap.addMarker(new MarkerOptions()
                                .position(point)
                                .flat(true)
                                .rotation(0f)
                                .title(history.getEvent())
                                .snippet(history.getDate() + ";" + history.getTime() + ";" + history.getSpeed() + ";" + history.getLocation())
                                .icon(fromBitmap(startMarker)));
                    }
                }
                pos++;
            }

            // The bounds cover every point, and the 200-pixel padding keeps edge markers away from
            // the border of the view.
            LatLngBounds bounds = builder.build();
            mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 200));

            drawRoute(list);

        } else {
            // With an empty list the map is only cleared and a toast says there is nothing to
            // route.
            Toast.makeText(getActivity(), R.string.no_points_to_route, Toast.LENGTH_SHORT).show();
        }

    }

    public void dismissSnack() {
        if (snackbar != null) {
            snackbar.dismiss();
        }
    }

    private void drawRoute(List<LatLng> list) {

        // Adds one polyline per pair of consecutive points, so 3 points give 2 segments. With 0 or
        // 1 points the bound is -1 or 0 and nothing is drawn.
        for (int i = 0; i < list.size() - 1; i++) {
            LatLng src = list.get(i);
            LatLng dest = list.get(i + 1);
            mMap.addPolyline(new PolylineOptions()
                    .add(new LatLng(src.latitude, src.longitude),
                            new LatLng(dest.latitude, dest.longitude))
                    .width(12)
                    .color(Color.parseColor("#accbff"))
                    .geodesic(true)
                    .zIndex(8));
        }
    }

    /**
     * Renders the vector drawable into an ARGB bitmap at its intrinsic size. The bounds start at
     * (10,10), so the drawing fills a (w-10)x(h-10) area offset by 10 pixels inside the w x h
     * bitmap. The cast requires that the resource be a VectorDrawable.
     */
    private BitmapDescriptor getBitmapDescriptor(int id) {

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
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

        mMap = googleMap;

        mMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // Returning null keeps the default info window frame and puts the view from
                // getInfoContents inside it.
                return null;
            }

            @Override
            public View getInfoContents(Marker marker) {
                View v = getLayoutInflater().inflate(R.layout.custom_marker, null);

                TextView event = v.findViewById(R.id.marker_event);
                TextView date = v.findViewById(R.id.marker_date);
                TextView speed = v.findViewById(R.id.marker_speed);
                TextView location = v.findViewById(R.id.marker_location);

                // Because the limit is 4, any further ';' stays in the location. A snippet
                // "d;t;45;a;b" shows date "d t", speed "45 Km/h" and location "a;b". A snippet
                // with fewer than four parts throws ArrayIndexOutOfBoundsException.
                String strDate = marker.getSnippet().split(";", 4)[0] + " " + marker.getSnippet().split(";", 4)[1];
                String strSpeed = marker.getSnippet().split(";", 4)[2] + " Km/h";
                String strLocation = marker.getSnippet().split(";", 4)[3];

                event.setText(marker.getTitle());
                date.setText(strDate);
                speed.setText(strSpeed);
                location.setText(strLocation);

                return v;
            }
        });
    }
}
