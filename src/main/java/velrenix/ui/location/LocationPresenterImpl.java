/*
 * Links the location view to its interactor. It starts and stops polling, sets the toolbar title
 * for the mode, and passes interactor results and errors back to the view. Each callback that
 * touches the view is posted through MainUiThread, except setTimeRequest, which calls the view on
 * the caller's thread. The interactor is created in the constructor with this presenter as its
 * callback, so the two refer to each other for the screen's lifetime.
 */
package velrenix.ui.location;

import android.content.Context;

import com.google.android.gms.maps.model.LatLng;

import velrenix.R;
import velrenix.data.models.Location;
import velrenix.data.models.LocationUpdates;
import velrenix.util.MainUiThread;

import java.util.ArrayList;
import java.util.List;

public class LocationPresenterImpl  implements LocationView.Presenter {

    private LocationView.View view;
    private LocationView.Interactor interactor;
    private String movil;
    private Context context;
    private MainUiThread mainUiThread;


    LocationPresenterImpl(LocationView.View view, Context context, String movil) {
        this.view = view;
        this.movil = movil;
        this.context = context;
        // Passing this creates the two-way link; the interactor in turn creates the repository
        // with the same context.
        this.interactor = new LocationInteractorImpl(this, context, movil);
        this.mainUiThread = MainUiThread.getInstance();

    }

    @Override
    public void startHandler(int mode) {
        // The spinner shown here is hidden when the first location or update list is delivered, or
        // when a route fails.
        view.showProgress();
        interactor.startHandler(mode);

        // Mode 0 uses movil as the title; mode 1 uses the follow-mode string, a space, then movil.
        // Any other mode leaves the title unchanged.
        switch (mode) {
            case 0:
                view.setToolbarTitle(movil);
                break;
            case 1:
                view.setToolbarTitle( context.getResources().getString(R.string.location_activity_mode_follow) + " " + movil);
                break;
        }
    }

    @Override
    public void stopHandler() {
        interactor.stopHandler();
    }

    @Override
    public void setLocation(final List<Location> location) {

        // The list is handed to the view from inside the posted runnable, so it is delivered on
        // the thread that MainUiThread posts to, not the caller's.
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {

                view.hideProgress();
                view.setLocation(location);
            }
        });

    }

    @Override
    public void setUpdates(final List<LocationUpdates> updates) {

        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
            view.hideProgress();
            view.setUpdates(updates);

            }
        });
    }

    @Override
    public void setTimeRequest(String time) {
        view.setTimeRequest(time);
    }

    @Override
    public void onApiError() {

        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.showToastMsg(R.string.api_error);
            }
        });

    }

    @Override
    public void showToastMsg(final int message) {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.showToastMsg(message);
            }
        });

    }

    @Override
    public void cancelRequest() {
        interactor.cancelRequest();
    }

    @Override
    public void onPauseRequest() {
        // Requested by the interactor when the updates response is empty.
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.onPauseRequest();
            }
        });

    }

    @Override
    public void onTraceLineRequest(LatLng lastKnown, LatLng newLocation) {
        // Builds a straight two-point line from the last known position to the new one and draws
        // it through the same path as a full route.
        ArrayList<LatLng> polyCoord = new ArrayList<>();
        polyCoord.add(lastKnown);
        polyCoord.add(newLocation);

        setRouteLine(polyCoord);
    }
    
    
    @Override
    public void setRouteLine(final ArrayList<LatLng> route) {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.setRouteLine(route);
            }
        });

    }

    @Override
    public void onRouteFailed() {
        // The progress spinner is hidden as well, because no route will arrive to hide it.
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.showToastMsg(R.string.directions_fail);
                view.hideProgress();
            }
        });
    }

    @Override
    public void onStreetviewRequest(LatLng moveToLatlong) {
        // The interactor turns the coordinates into strings and sends them to the API.
        interactor.onStreetviewRequest(moveToLatlong);
    }

}
