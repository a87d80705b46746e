/*
 * Shows a map with the user's position and a vehicle's position, draws the route between them, and
 * can follow the user as they move. A presenter built in onCreateView supplies locations, routes
 * and texts through the RouteView.View callbacks, which this fragment implements to place markers,
 * draw polylines and move the camera. The route is requested by whichever of the two location
 * callbacks arrives second, using the marker options kept in fields as shared state. The map
 * buttons stay hidden until onMapReady sets mMap, which their handlers rely on, and the MapView
 * gets the fragment's lifecycle calls forwarded to it.
 */
package velrenix.ui.route;

import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.VectorDrawable;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.fragment.app.Fragment;

import com.akexorcist.googledirection.util.DirectionConverter;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import velrenix.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Fragmento para calcular y visualizar las rutas entre dos puntos
 */
public class RouteFragment extends Fragment implements
        OnMapReadyCallback,
        PopupMenu.OnMenuItemClickListener,
        RouteView.View{

    //Key para agregar el id del movil como argumento
    private static final String ARGUMENT_MOVIL="MOVIL_ID";
    //tag para debug
    private static final String TAG = "RouteFragment";

    private MapView mapView;
    private GoogleMap mMap;
    private TextView movil_location;
    private ProgressBar progressBar;
    /**
     * Counts calls to setCameraToMyLocation; only the first call seeds mOldLocation, so the first
     * bearing runs from a point to itself and comes out as 0.
     */
    private int locationCount=0;
    /**
     * Last bounds the camera was framed to, set by setCameraWithCoordinationBounds or setRouteOSM;
     * outside follow mode the relocate button reframes to it.
     */
    private LatLngBounds bounds;

    /**
     * Options of my marker, kept after adding it: their visibility decides whether
     * setMovilLocation asks for the route, and follow mode starts the camera at their position.
     */
    private MarkerOptions myLocationMarker;
    /**
     * The marker placed on the map for my position, which the presenter moves and rotates while
     * following; while it is null the buttons ask for my location instead of acting.
     */
    private Marker myMarker;
    private MarkerOptions movilLocationMarker;

    /**
     * True while following my location; the lifecycle methods use it to stop and restart the
     * presenter's location updates.
     */
    private boolean mapModeFollow;
    private boolean modeTraffic;
    private FloatingActionButton onFollow;
    private FloatingActionButton traffic;
    private FloatingActionButton relocate;
    private FloatingActionButton layers;
    private RouteView.Presenter presenter;
    /**
     * Cleared in onDestroy, after which toasts and route drawing from late presenter callbacks are
     * skipped.
     */
    private boolean running;
    /**
     * Previous followed position: the start point for the camera bearing and the target of
     * myRelocate.
     */
    private LatLng mOldLocation;

    /**
     * Duration in milliseconds of the follow and relocate camera animations.
     */
    private static final int TIME_CAMERA_ANIMATE = 1500;

    /**
     * Puts the vehicle id in the arguments bundle, which onCreateView reads back to build the
     * presenter and fill the label; the fragment framework restores arguments when it recreates a
     * fragment.
     */
    public static RouteFragment newInstance(String movil) {
        Bundle args = new Bundle();
        args.putString(ARGUMENT_MOVIL, movil);
        RouteFragment fragment = new RouteFragment();
        fragment.setArguments(args);
        return fragment;
    }

    public RouteFragment() {
        //Empty constructor needed.
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.route_frag, container, false);
        this.running = true;
        this.mapModeFollow=false;
        this.modeTraffic =false;
        // Relies on the fragment having been made through newInstance, which sets the arguments.
        String movilId = getArguments().getString(ARGUMENT_MOVIL);
        presenter = new RoutePresenterImpl(this, getActivity(), movilId);
        progressBar = (ProgressBar)view.findViewById(R.id.progress);
        movil_location = (TextView)view.findViewById(R.id.movil_location);
        relocate = (FloatingActionButton) view.findViewById(R.id.fab_relocate);
        layers = (FloatingActionButton) view.findViewById(R.id.fab_layers);
        onFollow = (FloatingActionButton) view.findViewById(R.id.fab_on_start_route);
        traffic = (FloatingActionButton)view.findViewById(R.id.fab_traffic);
        TextView movil = (TextView)view.findViewById(R.id.movilId);
        movil.setText(movilId);


        relocate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No marker means my location has not arrived yet, so it is requested again
                // instead of moving the camera.
                if(myMarker!=null){
                    // In follow mode, recentre on the last followed point. Otherwise, reframe to
                    // the last bounds framed, once there are any.
                    if(mapModeFollow){myRelocate();}
                    else if(bounds!=null){setCameraWithCoordinationBounds(bounds);}
                }else{
                    presenter.getMyLocation();
                }
            }
        });

        onFollow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(myMarker!=null){
                    // Follow mode needs my marker, because it swaps the marker's icon and starts
                    // the camera from its position.
                    mapModeFollow = !mapModeFollow;
                    if (mapModeFollow) {
                        onFollow.setImageResource(R.drawable.ic_pause_white_24dp);
                        myMarker.setIcon(BitmapDescriptorFactory.fromResource(R.mipmap.ic_navigation));
                        //Comenzamos a seguir la ubicacion!
                        presenter.startLocationUpdates();
                        // Starts the camera at my first reported point; this counts as a followed
                        // location, so on the first ever follow it also seeds mOldLocation.
                        setCameraToMyLocation(myLocationMarker.getPosition());
                    }else{
                        onFollow.setImageResource(R.drawable.ic_navigation_on_start);
                        // Updates stop first; clear() then removes both markers and any drawn
                        // route, and the view is rebuilt below from fresh locations.
                        presenter.stopLocationUpdates();
                        //Borramos el punto donde estoy parado.
                        mMap.clear();
                        // Both endpoints are asked for again, so only the second answer asks for
                        // the route.
                        myLocationMarker.visible(false);
                        if (movilLocationMarker != null) {movilLocationMarker.visible(false);}
                        //Obtenemos ubicacion y mostramos ruta nuevamente desde donde estoy parado.
                        presenter.getMyLocation();
                        presenter.getMovilLocation();
                    }
                }else{presenter.getMyLocation();}
            }
        });

        layers.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLayersPopup(v);
            }
        });

        traffic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag and the map layer flip together; the tint then shows the new state, a
                // white icon on the active colour or the map icon colour on white.
                modeTraffic =!modeTraffic;
                mMap.setTrafficEnabled(modeTraffic);
                if(modeTraffic){
                    int active = getResources().getColor(R.color.traffice_active);
                    traffic.setBackgroundTintList(ColorStateList.valueOf(active));
                    traffic.setColorFilter(Color.WHITE);
                }else{
                    int desactive = getResources().getColor(R.color.md_white_1000);
                    traffic.setBackgroundTintList(ColorStateList.valueOf(desactive));
                    traffic.setColorFilter(getResources().getColor(R.color.icon_map_color));
                }
            }
        });

        //Seteamos las opciones invisible, hasta que se cargue el mapa correctamente
        mapsOptionsVisibility(View.GONE);

        //Inicializamos el mapa
        MapsInitializer.initialize(getActivity());
        // The MapView needs onCreate with the saved state before getMapAsync, whose result arrives
        // in onMapReady.
        mapView = (MapView) view.findViewById(R.id.map);
        mapView.onCreate(savedInstanceState);
        mapView.getMapAsync(this);
        return view;
    }

    /**
     * Opens the map-type menu anchored on the tapped button; the chosen item comes back to
     * onMenuItemClick.
     */
    private void showLayersPopup(View v) {
        PopupMenu popup = new PopupMenu(getActivity(), v);
        MenuInflater inflater = popup.getMenuInflater();
        popup.setOnMenuItemClickListener(this);
        inflater.inflate(R.menu.menu_map, popup.getMenu());
        popup.show();
    }

    //Volvemos a ubicar el mapa en mi posicion.
    private void myRelocate(){
        // Recentres on mOldLocation with the follow tilt and zoom; no bearing is set here, unlike
        // in setCameraToMyLocation.
        CameraPosition position = new CameraPosition.Builder()
                .target(mOldLocation)
                .tilt(45)
                .zoom(18)
                .build();
        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), TIME_CAMERA_ANIMATE, null);
    }

    /**
     * Shows or hides all four map buttons together.
     */
    private void mapsOptionsVisibility(int visibility){
        layers.setVisibility(visibility);
        relocate.setVisibility(visibility);
        onFollow.setVisibility(visibility);
        traffic.setVisibility(visibility);
    }

    /**
     * From Lollipop on, the resource is cast to a VectorDrawable and drawn into an ARGB_8888
     * bitmap of its intrinsic size, since marker icons take bitmaps; older versions load the id
     * directly as a bitmap resource.
     */
    private BitmapDescriptor getBitmapDescriptor(int id) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            VectorDrawable vectorDrawable = (VectorDrawable) getActivity().getDrawable(id);
            int h = vectorDrawable.getIntrinsicHeight();
            int w = vectorDrawable.getIntrinsicWidth();
            vectorDrawable.setBounds(0, 0, w, h);
            Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bm);
            vectorDrawable.draw(canvas);
            return BitmapDescriptorFactory.fromBitmap(bm);

        } else {
            return BitmapDescriptorFactory.fromResource(id);
        }
    }

    //Métodos de RouteView (Implementacion)

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showToastMsg(int msg) {
        // Skipped once onDestroy has cleared running.
        if(running)
            Toast.makeText(getActivity(), getResources().getString(msg), Toast.LENGTH_SHORT).show();
    }

    //Seteamos mi ubicacion
    @Override
    public void setMyLocation(LatLng location) {
        // The 250 by 250 scaled bitmap becomes the icon only before Lollipop; newer versions use
        // the vector start point.
        Bitmap bitmap = ((BitmapDrawable)getResources()
                .getDrawable(R.mipmap.ic_user_marker2)).getBitmap();
        int size = 250;
        Bitmap myBitMapMarker = Bitmap.createScaledBitmap(bitmap, size, size, false);
        myLocationMarker = new MarkerOptions();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            myLocationMarker.icon(getBitmapDescriptor(R.drawable.ic_marker_point_start));
        } else {
            myLocationMarker.icon(BitmapDescriptorFactory.fromBitmap(myBitMapMarker));
        }
        myLocationMarker.position(location);
        // The returned marker is kept so follow mode can move and rotate it later.
        myMarker = mMap.addMarker(myLocationMarker);
        // Visible vehicle options mean the vehicle's answer came first, so this call asks for the
        // route between the two points, converted to Location objects.
        if (movilLocationMarker != null && movilLocationMarker.isVisible()) {
            Location locationMovil = new Location("movil");
            Location locationMy = new Location("my");
            locationMy.setLatitude(myLocationMarker.getPosition().latitude);
            locationMy.setLongitude(myLocationMarker.getPosition().longitude);
            locationMovil.setLatitude(movilLocationMarker.getPosition().latitude);
            locationMovil.setLongitude(movilLocationMarker.getPosition().longitude);
            presenter.getRoute(locationMy,locationMovil);
        }
    }

    //Seteamos la ubicacion del movil
    @Override
    public void setMovilLocation(LatLng location) {
        Bitmap movilBitMap= ((BitmapDrawable)getResources()
                .getDrawable(R.mipmap.ic_vehicle_marker)).getBitmap();
        int size = 250;
        Bitmap movilMarkerSmall = Bitmap.createScaledBitmap(movilBitMap, size, size, false);
        // Rebuilt on each call; new options start visible, which the check in setMyLocation needs
        // after follow mode hid the old ones.
        movilLocationMarker = new MarkerOptions();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            movilLocationMarker.icon(getBitmapDescriptor(R.drawable.ic_marker_point_finish));
        } else {
            movilLocationMarker.icon(BitmapDescriptorFactory.fromBitmap(movilMarkerSmall));
        }
        movilLocationMarker.position(location);
        mMap.addMarker(movilLocationMarker);
        // The route is requested only once both endpoints are known, so whichever of the two
        // locations arrives second triggers it. After mMap.clear() in follow off, both options
        // objects are hidden until their new answers arrive.
        if (myLocationMarker != null && myLocationMarker.isVisible()) {
            Location locationMovil = new Location("movil");
            Location locationMy = new Location("my");
            locationMy.setLatitude(myLocationMarker.getPosition().latitude);
            locationMy.setLongitude(myLocationMarker.getPosition().longitude);
            locationMovil.setLatitude(movilLocationMarker.getPosition().latitude);
            locationMovil.setLongitude(movilLocationMarker.getPosition().longitude);
            presenter.getRoute(locationMy, locationMovil);
        }
    }

    @Override
    public void setCameraWithCoordinationBounds(LatLngBounds bounds) {
        // Kept so the relocate button can reframe later; the 100 pixels of padding keep the edge
        // points inside the screen.
        this.bounds=bounds;
        mMap.animateCamera(CameraUpdateFactory.newLatLngBounds(bounds, 100));
    }

    @Override
    public void setRoute(ArrayList<LatLng> waypoints) {
        // Drawn 5 pixels wide in a light blue given as a hex string, only while the fragment is
        // alive.
        if(running)
            mMap.addPolyline(DirectionConverter.createPolyline(getActivity(), waypoints, 5, Color.parseColor("#accbff")));
    }

    @Override
    public void setRouteOSM(ArrayList<LatLng> waypoints) {
        if(running){
            Log.d(TAG, "setRouteOSM from a BuildRoute "+ waypoints);
            // The route is drawn red, and its own points then decide the camera framing.
            Polyline route = mMap.addPolyline(new PolylineOptions().addAll(waypoints).width(5).color(Color.RED));

        /*Encuadro la ruta en la pantalla */
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        List<LatLng> points = route.getPoints();
            /*La referencia points va apuntar a las coordenadas del poligono
            (en realidad guarado en el objeto route)*/

        for (int i=0; i<points.size(); i++) {   //Para cada punto del poligono, lo agrego al objeto builder
            builder.include(points.get(i));
        }

        // Same padding as setCameraWithCoordinationBounds; the framed bounds also become the
        // relocate target.
        int padding = 100;
        //Llamando al "build" se produce el recorte
        bounds = builder.build();
        CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
        mMap.animateCamera(cu);
    }
    }

    @Override
    public void setCameraToMyLocation(LatLng location) {

        locationCount++;

        if(locationCount == 1) mOldLocation = location;

        Location oldLocation = new Location("fromPoint");
        Location newLocation = new Location("toPoint");

        oldLocation.setLatitude(mOldLocation.latitude);
        oldLocation.setLongitude(mOldLocation.longitude);

        newLocation.setLatitude(location.latitude);
        newLocation.setLongitude(location.longitude);

        // bearingTo gives degrees east of true north; a move due east from the previous point
        // gives about 90, so the camera turns to face the direction of travel.
        float bearing = oldLocation.bearingTo(newLocation);

        CameraPosition position = new CameraPosition.Builder()
                .target(location)
                .tilt(45)
                .bearing(bearing)
                .zoom(18)
                .build();

        mMap.animateCamera(CameraUpdateFactory.newCameraPosition(position), TIME_CAMERA_ANIMATE, null);
        // This point becomes the start of the next bearing.
        mOldLocation = location;
    }

    @Override
    public void setLocationTxt(String location) {
        movil_location.setText(location);
    }

    @Override
    public void setMyMarkerPosition(LatLng location) {
        // Requires that setMyLocation has already added the marker.
        myMarker.setPosition(location);
    }

    @Override
    public void setMyMarketBearing(float bearing) {
        // Turns only the marker icon; the camera bearing is set separately in
        // setCameraToMyLocation.
        myMarker.setRotation(bearing);
    }

    @Override
    public void onNoLocation() {
        // Reports the failure and stops the spinner.
        showToastMsg(R.string.location_fails);
        hideProgress();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // MapView requires its host to forward each of these lifecycle calls, as done here and in
        // the methods below.
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        mapView.onLowMemory();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
        // Location updates run only while follow mode is on and the fragment is resumed; onResume
        // restarts them.
        if (mapModeFollow) {presenter.stopLocationUpdates();}
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
        if (mapModeFollow) {presenter.startLocationUpdates();}
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
        if (mapModeFollow) {presenter.stopLocationUpdates();}
        running=false;
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // The buttons appear only now, because their handlers call mMap, which is null until this
        // point.
        this.mMap = googleMap;
        //Mostramos las opciones del mapa
        mapsOptionsVisibility(View.VISIBLE);
        //Obtenemos mi ubicacion
        presenter.getMyLocation();
        //Pedimos la ubicacion del movil
        presenter.getMovilLocation();
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_settings:
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                break;
            case R.id.satelite:
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                break;
            case R.id.hibrido:
                mMap.setMapType(GoogleMap.MAP_TYPE_HYBRID);
                break;
            case R.id.trafico:
                // Turns traffic on directly; if the flag was off, the simulated click flips it on,
                // sets traffic again and applies the active tint.
                mMap.setTrafficEnabled(true);
                // The button's click keeps modeTraffic and its tint in step with the map.
                if(!modeTraffic){traffic.performClick();}
                break;
        }
        return super.onOptionsItemSelected(item);
    }

}
