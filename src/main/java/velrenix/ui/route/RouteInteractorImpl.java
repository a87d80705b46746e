/*
 * Fetches the device position, the tracked unit's last position and a road route between them, and
 * hands each result to the presenter. Location work goes through the fused provider and settings
 * clients. The unit position and the route go through the repository, whose replies come back
 * through OnResponse and OnError and are told apart by mode. getRoute stores both endpoints so
 * that the failure paths can frame the camera on them. The constructor must build the location
 * callback and request before the settings request, because the settings request embeds the
 * location request.
 */
package velrenix.ui.route;

import android.app.Activity;
import android.content.Context;
import android.location.Location;
import android.os.Looper;
import android.os.StrictMode;
import android.util.Log;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationCallback;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationResult;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import velrenix.data.RepositoryRgImpl;
import velrenix.data.source.remote.ApiPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.routing.OSRMRoadManager;
import org.osmdroid.bonuspack.routing.RoadManager;

public class RouteInteractorImpl implements RouteView.Interactor, ApiPresenter {

    private static final String TAG ="DirectionsInteractor";
    /**
     * This asks for an update about every 10000 ms. The fastest interval below works out to 10000
     * / 2 = 5000 ms.
     */
    private static final long UPDATE_INTERVAL_IN_MILLISECONDS = 10000;
    private static final long FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS =
            UPDATE_INTERVAL_IN_MILLISECONDS / 2;
    /**
     * This field is package-visible so that RouteDirectionCallback can reach the presenter through
     * the interactor.
     */
    RouteView.Presenter presenter;
    private Context context;
    /**
     * This field and movilLocation stay null until getRoute runs, and boundCamera does nothing
     * while either is null.
     */
    private Location myLocation;
    private Location movilLocation;
    private RepositoryRgImpl api;
    private LocationRequest mLocationRequest;
    private FusedLocationProviderClient mFusedLocationProviderClient;
    private SettingsClient mSettingsClient;
    private LocationSettingsRequest mLocationSettingsRequest;
    private LocationCallback mLocationCallback;
    RoadManager roadManager;


    RouteInteractorImpl(RouteView.Presenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
        api = new RepositoryRgImpl(context, this);
        mFusedLocationProviderClient = LocationServices.getFusedLocationProviderClient(context);
        mSettingsClient = LocationServices.getSettingsClient(context);
        roadManager = new OSRMRoadManager(context);
        // This permits every kind of disk and network access on the thread that builds the
        // interactor.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        createLocationCallback();
        createLocationRequest();
        // This must run after createLocationRequest, or the settings request would be built around
        // a null request.
        buildLocationSettingsRequest();
    }


    private void createLocationRequest() {
        mLocationRequest = new LocationRequest();
        // Sets the desired interval for active location updates. This interval is
        // inexact. You may not receive updates at all if no location sources are available, or
        // you may receive them slower than requested. You may also receive updates faster than
        // requested if other applications are requesting location at a faster interval.
        mLocationRequest.setInterval(UPDATE_INTERVAL_IN_MILLISECONDS);
        // Sets the fastest rate for active location updates. This interval is exact, and your
        // application will never receive updates faster than this value.
        mLocationRequest.setFastestInterval(FASTEST_UPDATE_INTERVAL_IN_MILLISECONDS);
        mLocationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    private void createLocationCallback() {
        mLocationCallback = new LocationCallback() {
            @Override
            public void onLocationResult(LocationResult locationResult) {
                super.onLocationResult(locationResult);
                // This local variable shadows the field, so live updates move the marker and
                // camera but never change the endpoints that boundCamera uses.
                Location myLocation = locationResult.getLastLocation();
                presenter.setMyMarkerPosition(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
                presenter.setMyMarketBearing(myLocation.getBearing());
                presenter.setCameraToMyLocation(new LatLng(myLocation.getLatitude(), myLocation.getLongitude()));
            }
        };
    }

    private void buildLocationSettingsRequest() {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(mLocationRequest);
        mLocationSettingsRequest = builder.build();
    }

    @Override
    public void getRoute(Location myLocation, Location movilLocation) {
        this.myLocation = myLocation;
        this.movilLocation = movilLocation;
        RoadOSM(myLocation,movilLocation);
    }

    @Override
    public void getMyLocation() {
        // The cast requires context to be an Activity, and the listener is tied to that activity's
        // lifecycle. A null last location is reported as onNoLocation, not as a failure.
        mFusedLocationProviderClient.getLastLocation().addOnSuccessListener((Activity)context,
                new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {
                        if (location != null) {
                            presenter.setMyLocation(new LatLng(location.getLatitude(), location.getLongitude()));
                        }else {
                            Log.e(TAG, "Location is null");
                            presenter.onNoLocation();
                        }
                    }
                });

    }

    @Override
    public void getMovilLocation( String movil) {
        // Movil location
        api.getMovil("",  movil);
    }

    @Override
    public void startLocationUpdates() {
        // Updates start only if the settings check succeeds. No failure listener is attached, so
        // unmet settings leave updates off and nothing is reported.
        mSettingsClient
                .checkLocationSettings(mLocationSettingsRequest)
                .addOnSuccessListener((Activity)context, new OnSuccessListener<LocationSettingsResponse>() {
                    @Override
                    public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                            Log.i(TAG, "All location settings are satisfied.");
                            // Looper.myLooper() delivers callbacks on the calling thread's looper,
                            // so this must be called from a thread that has one, such as the main
                            // thread.
                            mFusedLocationProviderClient.requestLocationUpdates(mLocationRequest,
                                    mLocationCallback, Looper.myLooper());
                    }
                });
    }

    @Override
    public void stopLocationUpdates() {
        // Removal matches by the same callback instance that startLocationUpdates registered.
        mFusedLocationProviderClient.removeLocationUpdates(mLocationCallback);
    }

    /*  Respuesta de ApiPresenter req */
    @Override
    public void OnResponse(String response, int total, int mode) {
        // The mode number selects the parser. Replies with any other mode are logged and otherwise
        // ignored.
        Log.d(TAG, "OnResponse ROUTE MODE " + mode);
        // Mode 2 carries the unit's positions as a JSON array. Only the first element is used; a
        // unit without positions is reported as a failed route.
        if (mode == 2) {
            // Inicializar en el mapa la ubicación del movil o entidad seleccionada en la búsqueda.
            Gson gson = new GsonBuilder().create();
            velrenix.data.models.Location[] locations = gson.fromJson(response, velrenix.data.models.Location[].class);
            if (locations == null || locations.length == 0) {
                presenter.onRouteFailed();
                return;
            }
            List<velrenix.data.models.Location> locationList = Arrays.asList(locations);
            // Obtengo coordenadas de ultima ubicación.
            LatLng movilPosition = new LatLng(locationList.get(0).getLat(),locationList.get(0).getLon());
            presenter.setMovilLocation(movilPosition);
            presenter.setLocationTxt(locationList.get(0).getLocation());
        }else if (mode == 6) {
            // The route is drawn only when the reply contains neither word. Otherwise the reply is
            // dropped with no failure shown.
            if (!response.contains("movil") && !response.contains("location")) {
                // Ahora dibujamos la ruta.
                try {
                    // Removing every bracket turns a one-element array such as [{"route":"..."}]
                    // into a single object that JSONObject can parse.
                    response = response.replace("[", "");
                    response = response.replace("]", "");
                    JSONObject js = new JSONObject(response);
                    Log.d(TAG, "total " + total);
                    // A total of zero is treated as "no route": a failure is shown and the camera
                    // frames both endpoints instead.
                    if(total>0){
                        String route = js.getString("route");
                        Log.d(TAG, "DT...... " + route + "total " );
                        ArrayList<LatLng> routeGeoPoints = buildRoute(route);
                        presenter.setRouteOSM(routeGeoPoints);
                    } else {
                        presenter.onRouteFailed();
                        boundCamera();
        }
                } catch (JSONException e) {
                        e.printStackTrace();
                        presenter.onRouteFailed();
                        boundCamera();
                }

            }
        }
    }


    /*  Respuesta de ApiPresenter error */
    @Override
    public void OnError() {
        presenter.onRouteFailed();
        boundCamera();
    }


    /**
     * The result comes back through OnResponse or OnError, not as a return value.
     */
    private void RoadOSM(Location inicialPosition, Location finalPosition) {

        Log.d(TAG,"RoadOSM on Ready");
        LatLng start = new LatLng(inicialPosition.getLatitude(),inicialPosition.getLongitude());
        LatLng end = new LatLng(finalPosition.getLatitude(),finalPosition.getLongitude());
        api.getRouting(start, end);
    }

    // Convierte "lon lat,lon lat,..." en una lista de puntos.
    private ArrayList<LatLng> buildRoute(String result) {
        // Each comma-separated entry is "lon lat". For example, "-58.38 -34.60,-58.40 -34.61"
        // gives LatLng(-34.60, -58.38) and then LatLng(-34.61, -58.40). Entries must be separated
        // by a bare comma, because a leading space would shift the split indexes.
        String[] values = result.split(",");
        ArrayList<LatLng> geoPoints = new ArrayList<>();

        for (String value : values) {
           // A pair without a space, or with a non-numeric part, throws an unchecked exception
           // that the JSONException handler in OnResponse does not catch.
           double latitude = Double.parseDouble(value.split(" ")[1]);
           double longitude = Double.parseDouble(value.split(" ")[0]);
           geoPoints.add(new LatLng(    latitude,    longitude));

        }
        return geoPoints;
    }

    private void boundCamera(){
        // This frames the camera on the two points stored by getRoute, so it has no effect if
        // getRoute was never called.
        if (movilLocation != null & myLocation != null) {
            LatLngBounds.Builder builder = new LatLngBounds.Builder();
            List<LatLng> list = new ArrayList<>();
            list.add(new LatLng( myLocation.getLatitude(), myLocation.getLongitude()));
            list.add(new LatLng( movilLocation.getLatitude(), movilLocation.getLongitude()));

            for (int index = 0; index < list.size(); index++) {
                builder.include(list.get(index));
            }

            LatLngBounds bounds = builder.build();
            presenter.setCameraWithCoordinationBounds(bounds);
        }
    }

    private void boundBoxCamera(LatLng southWest,LatLng northEast){
        // The LatLngBounds constructor rejects a southwest latitude greater than the northeast
        // latitude.
        LatLngBounds box = new LatLngBounds(southWest,northEast);
        presenter.setCameraWithCoordinationBounds(box);
    }

}
