/*
 * Turns a directions-library reply into map updates through the interactor's presenter. On an OK
 * reply it sends the points of the first leg of the first route as the route, then frames the
 * camera on that route's bounds. A non-OK reply and a request failure both end in onRouteFailed.
 */
package velrenix.ui.route;

import android.util.Log;

import com.akexorcist.googledirection.DirectionCallback;
import com.akexorcist.googledirection.model.Direction;
import com.akexorcist.googledirection.model.Leg;
import com.akexorcist.googledirection.model.Route;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

class RouteDirectionCallback implements DirectionCallback {

    final RouteInteractorImpl interactor;

    RouteDirectionCallback(RouteInteractorImpl interactor) {
        this.interactor = interactor;
    }

    @Override

    public void onDirectionSuccess(Direction direction, String rawBody) {
        if (direction.isOK()) {
            Log.d("DirectionsInteractor", "onDirection-------->  OK " + rawBody);
            // Only the first route and its first leg are read, so an OK reply must carry at least
            // one of each.
            Route route = direction.getRouteList().get(0);
            Leg leg = route.getLegList().get(0);                                    /*  Obteniendo orígen y destino de la ruta */
            ArrayList<LatLng> directionPositionList = leg.getDirectionPoint();
            interactor.presenter.setRoute(directionPositionList);
            LatLng southwest = route.getBound().getSouthwestCoordination().getCoordination();
            LatLng northeast = route.getBound().getNortheastCoordination().getCoordination();
            LatLngBounds bounds = new LatLngBounds(southwest, northeast);
            // The camera is framed on the whole route's bounding box rather than on the two
            // endpoints.
            interactor.presenter.setCameraWithCoordinationBounds(bounds);
        } else {
            Log.e("DirectionsInteractor", "onDirection-------->  Fail " + rawBody);
            interactor.presenter.onRouteFailed();
        }
    }

    @Override
    public void onDirectionFailure(Throwable t) {
        Log.e("DirectionsInteractor", "onDirectionFailure " + t.getMessage());
        interactor.presenter.onRouteFailed();
    }
}
