/*
 * Declares the three roles of the location screen. View draws progress, markers, routes, the
 * countdown and messages. Presenter receives start/stop commands and the interactor's results.
 * Interactor polls the API. Requests go View to Presenter to Interactor, and results return
 * through Presenter to View.
 */
package velrenix.ui.location;

import android.graphics.drawable.Drawable;

import com.google.android.gms.maps.model.LatLng;

import velrenix.data.models.Location;
import velrenix.data.models.LocationUpdates;

import java.util.ArrayList;
import java.util.List;

/**
 * This specifies the contract between the view and the presenter.
 */

public interface LocationView {

    /**
     * The presenter calls these methods, in most cases from runnables posted through MainUiThread.
     */
    interface View {

        void showProgress();

        void hideProgress();

        void showOrHideBottomNavigation(boolean flag);

        void setLocation(List<Location> location);
        
        void setUpdates(List<LocationUpdates> location);
        
        /**
         * time is the whole number of seconds left before the next poll, as text.
         */
        void setTimeRequest(String time);
        
        Drawable setBatteryLevel(String battery);

        void showToastMsg(int message);

        void onPauseRequest();

        void setRouteLine(ArrayList<LatLng> rutas);

        void clearRoute();

        void setToolbarTitle(String s);

    }

    interface Presenter {

        /**
         * Mode 0 polls the current location and mode 1 polls updates, once every 10 seconds.
         */
        void startHandler(int mode);

        void stopHandler();

        void setLocation(List<Location> location);

        void setUpdates(List<LocationUpdates> updates);

        void setTimeRequest(String time);

        void onApiError();

        void showToastMsg(int message);

        void cancelRequest();

        void onPauseRequest();

        /**
         * Draws a straight two-point line between the given positions.
         */
        void onTraceLineRequest(LatLng start, LatLng destination);

        void setRouteLine(ArrayList<LatLng> path);

        void onRouteFailed();

        void onStreetviewRequest(LatLng latlong);

    }

    interface Interactor {

        void getMovilLocation();

        void getMovilUpdates();

        /**
         * Must run before stopHandler, which cancels the countdown timer created here.
         */
        void startHandler(int mode);

        void stopHandler();

        void cancelRequest();

        void onTraceLineRequest(LatLng start, LatLng destination);

        void onStreetviewRequest(LatLng latlong);

    }
}
