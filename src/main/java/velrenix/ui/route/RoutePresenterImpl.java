/*
 * Sits between the route screen's view and its interactor. Requests from the view go to the
 * interactor, which this presenter creates with itself as the callback target. Results come back
 * and are relayed to the view. Most relays are posted through MainUiThread. setRoute and the
 * marker, bearing, camera-to-location and no-location calls reach the view directly on the
 * caller's thread.
 */
package velrenix.ui.route;

import android.content.Context;
import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import velrenix.R;
import velrenix.util.MainUiThread;
import velrenix.util.NetworkHelper;

import java.util.ArrayList;

public class RoutePresenterImpl implements RouteView.Presenter {
    private RouteView.View view;
    private RouteView.Interactor interactor;
    private Context context;
    private MainUiThread mainUiThread;
    private  String movil;



    RoutePresenterImpl(RouteView.View view, Context context, String movil) {
        this.view = view;
        this.context = context;
        this.movil = movil;
        // Passing this makes the interactor's presenter field point back to this instance.
        interactor = new RouteInteractorImpl(this, context);
        mainUiThread = MainUiThread.getInstance();
    }

    /** Obtener ubicación */
    @Override
    public void getMyLocation() {
        interactor.getMyLocation();
    }

    /** Obtener ubicación */
    @Override
    public void getMovilLocation() {
        // With no network, nothing is requested and no progress or message is shown.
        if (NetworkHelper.getInstance().isNetworkAvailable(context)) {
            interactor.getMovilLocation(movil);
            // The progress indicator is hidden by setRoute, setRouteOSM or onRouteFailed. A
            // successful unit-position reply does not hide it.
            view.showProgress();
        }
    }


    @Override
    public void setMyLocation(final LatLng myPosition) {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.setMyLocation(myPosition);
            }
        });
    }

    @Override
    public void setMovilLocation(final LatLng movilPosition) {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.setMovilLocation(movilPosition);
            }
        });
    }



    @Override
    public void getRoute(Location myLocation,Location movilLocation) {
        interactor.getRoute(myLocation,movilLocation);
    }

    @Override
    public void setRoute(ArrayList<LatLng> route) {
        // This is not posted, so it runs on whatever thread the directions callback uses.
        view.setRoute(route);
        view.hideProgress();
    }

    @Override
    public void setRouteOSM(final ArrayList<LatLng> route) {

        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.setRouteOSM(route);
                view.hideProgress();
            }
        });
    }


    @Override
    public void onRouteFailed() {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                // The failure message and the progress indicator are handled in one posted
                // Runnable, so the progress indicator is hidden with every failure.
                view.showToastMsg(R.string.directions_fail);
                view.hideProgress();
            }
        });
    }

    @Override
    public void setCameraWithCoordinationBounds(final LatLngBounds bounds) {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.setCameraWithCoordinationBounds(bounds);
            }
        });
    }

    @Override
    public void startLocationUpdates() {
        interactor.startLocationUpdates();
    }

    @Override
    public void stopLocationUpdates() {
        interactor.stopLocationUpdates();
    }

    @Override
    public void setLocationTxt(final String txt) {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.setLocationTxt(txt);
            }
        });
    }

    @Override
    public void setMyMarkerPosition(LatLng myPosition) {
        // This is called from the location callback and reaches the view without posting.
        view.setMyMarkerPosition(myPosition);
    }

    @Override
    public void setMyMarketBearing(float bearing) {
        view.setMyMarketBearing(bearing);
    }

    @Override
    public void setCameraToMyLocation(LatLng markerPosition) {
        view.setCameraToMyLocation(markerPosition);
    }

    @Override
    public void onNoLocation() {
        view.onNoLocation();
    }

}
