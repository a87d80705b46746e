/*
 * Defines the contract between the route screen's view, presenter and interactor. The presenter's
 * get and start/stop calls are forwarded to the interactor, and its set and on calls carry results
 * back, which the presenter passes on to the view. The interactor has no methods of its own for
 * returning results and replies only through the presenter.
 */
package velrenix.ui.route;

import android.location.Location;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.util.ArrayList;

public interface RouteView {

    /**
     * These are implemented by the screen and called only by the presenter.
     */
    interface View {
        void setMyLocation(LatLng myPosition);
        void setMovilLocation(LatLng movilPosition);
        void setRoute(ArrayList<LatLng> route);
        void setRouteOSM(ArrayList<LatLng> route);
        void showProgress();
        void hideProgress();
        /**
         * resId is an Android string resource id, such as the directions-failure message.
         */
        void showToastMsg(int resId);
        void setCameraWithCoordinationBounds(LatLngBounds bounds);
        void setMyMarkerPosition(LatLng myMarkerPosition);
        /**
         * The interactor passes Location.getBearing() here, which is measured in degrees.
         */
        void setMyMarketBearing(float myMarketBearing);
        void setCameraToMyLocation(LatLng markerPosition);
        void onNoLocation();
        void setLocationTxt(String txt);
    }

    /**
     * Información y funcionalidad en común entre presentador y vista.
     */
    interface Presenter {
        void getMyLocation();
        void setMyLocation(LatLng myPosition);
        void getMovilLocation();
        void setMovilLocation(LatLng movilposition);
        /**
         * This takes full Location objects because the interactor keeps them for framing the
         * camera on a failed route.
         */
        void getRoute(Location myPosition,Location movilposition);
        void setRoute(ArrayList<LatLng> route);
        void setRouteOSM(ArrayList<LatLng> route);
        void onRouteFailed();
        void setCameraWithCoordinationBounds(LatLngBounds latLngBounds);
        void startLocationUpdates();
        void stopLocationUpdates();
        void setLocationTxt(String txt);

        void setMyMarkerPosition(LatLng myMarkerPosition);
        void setMyMarketBearing(float myMarketBearing);
        void setCameraToMyLocation(LatLng markerPosition);
        void onNoLocation();
    }

    /**
     * These only start work; results flow back through the Presenter's set and on methods.
     */
    interface Interactor {
        void getMyLocation();
        void getMovilLocation(String movil);
        void getRoute(Location myPosition,Location movilposition);
        void startLocationUpdates();
        void stopLocationUpdates();
    }

}
