/*
 * Polls the remote repository for one vehicle on a fixed 10-second cycle and passes parsed results
 * to the presenter. startHandler posts a self-repeating runnable that requests either the current
 * location (mode 0) or updates (mode 1), and starts a looping countdown that reports the seconds
 * left to the presenter. Results come back through the ApiPresenter callbacks, where a response
 * code chooses the parsing. stopHandler ends both loops and needs startHandler to have run first,
 * since the timer is created only there.
 */
package velrenix.ui.location;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.util.Log;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import velrenix.R;
import velrenix.data.RepositoryRgImpl;
import velrenix.data.models.Location;
import velrenix.data.models.LocationUpdates;
import velrenix.data.source.remote.ApiPresenter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *  Handle Api Tasks
 *  errors with adquiring new data
 *  etc.
 * */

public class LocationInteractorImpl implements LocationView.Interactor, ApiPresenter{

    private static final String TAG = "LocationInteractor";
    /**
     * 10,000 ms is used both as the poll interval and as the countdown length, so the displayed
     * seconds reach zero about when the next request is sent.
     */
    private static final int TIME_TO_REQUEST = 10 * 1000; // in milliseconds
    private LocationView.Presenter presenter;
    private RepositoryRgImpl api; //Call To api
    private Handler handlerApiRequest; // loop to Call the Api
    private Runnable runApi;
    private String movil;
    private CountDownTimer countDownTimer;


    LocationInteractorImpl(LocationView.Presenter mInteractorPresenter, Context mContext, String movil) {
        this.presenter = mInteractorPresenter;
        this.movil = movil;
        // The repository is given this object as its callback, so its results arrive in OnResponse
        // and OnError.
        api = new RepositoryRgImpl(mContext,this);
    }

    @Override
    public void getMovilLocation() {
        api.getMovil("",movil);
    }

    @Override
    public void getMovilUpdates() {
        api.getLocationUpdates(movil);
    }

    @Override
    public void startHandler(final int mode) {
        // A Handler created without a Looper binds to the calling thread's looper, so runApi runs
        // on that thread.
        handlerApiRequest = new Handler();

        runApi = new Runnable() {
            public void run() {
                // Any mode other than 0 or 1 sends no request but still reschedules itself.
                switch (mode) {
                    case 0:
                        getMovilLocation();
                        break;
                    case 1:
                        getMovilUpdates();
                        break;
                }
                // Reposting itself keeps the loop running until stopHandler removes the callback.
                handlerApiRequest.postDelayed(this, TIME_TO_REQUEST);  // repeat every 10 seconds
            }
        };
        // post() sends the first request at once instead of waiting 10 seconds.
        handlerApiRequest.post(runApi);

        // The timer ticks every second; integer division turns 9,400 ms remaining into "9".
        // onFinish restarts the timer, so the countdown repeats for as long as polling runs.
        countDownTimer = new CountDownTimer(TIME_TO_REQUEST, 1000) {
            public void onTick(long millisUntilFinished) {
                String timeReq = String.valueOf(millisUntilFinished / 1000);
                presenter.setTimeRequest(timeReq);
            }

            public void onFinish() {
                countDownTimer.start();
            }
        };

        countDownTimer.start();
    }

    @Override
    public void stopHandler() {
        // Removing runApi stops future polls; a request already sent is ended only by
        // cancelRequest.
        if(handlerApiRequest != null)
            handlerApiRequest.removeCallbacks(runApi);

        countDownTimer.cancel();
    }

    @Override
    public void cancelRequest() {
        api.cancelRequest();
    }

    @Override
    public void OnResponse(String response, int total, int mode) {

        // A mode other than 2, 3 or 6 is ignored.
        Gson gson = new GsonBuilder().create();
        // This mode is the repository's response code (2, 3 or 6), not the 0/1 polling mode passed
        // to startHandler.
        switch (mode) {
            case 2: // get location
                // Gson reads the JSON array into an array, and Arrays.asList wraps it as a
                // fixed-size list.
                List<Location> locationList = Arrays.asList(gson.fromJson(response, Location[].class));
                presenter.setLocation(locationList);

                break;
            case 3: // get updates
                List<LocationUpdates> locationUpdateList = Arrays.asList(gson.fromJson(response, LocationUpdates[].class));
                // An empty updates array does not update the map; instead a toast is shown, and
                // after a 300 ms pause on this thread the view is asked to pause requests.
                if(locationUpdateList.size() >0)
                    presenter.setUpdates(locationUpdateList);
                else {
                    Log.e(TAG, "No Location Updates ............");
                    presenter.showToastMsg(R.string.no_vehicle_activity);

                    try {
                        Thread.sleep(300);
                        presenter.onPauseRequest();
                    } catch (InterruptedException e) {
                    }
                }

                break;
            case 6: // route
                try {
                    // Every square bracket is removed, so a one-element array such as
                    // [{"route":"a"}] becomes a single object that JSONObject can parse.
                    response = response.replace("[","");
                    response = response.replace("]","");
                    JSONObject rotute = new JSONObject(response);
                    // A total of 0 or less counts as a route failure. A missing "route" key
                    // throws JSONException, which is caught below.
                    if(total > 0) {
                        rotute.getString("route");
                    }else presenter.onRouteFailed();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Any repository failure is reported as one generic API error toast.
     */
    @Override
    public void OnError() {
        presenter.onApiError();
    }

    @Override
    public void onTraceLineRequest(LatLng origen, LatLng destino) {
    }

    @Override
    public void onStreetviewRequest (LatLng latlong) {
        //request street view through api
        String latitud = Double.toString(latlong.latitude);
        // The coordinates are sent as decimal strings, for example 19.5 becomes "19.5".
        String longitude = Double.toString(latlong.longitude);
        api.sendStreetviewRequest(latitud, longitude );
    }

    /**
     *    Take a comma separated string of "longitude latitude" pairs and
     *    convert it to a List LatLng coordinates to draw them
     */
    private ArrayList<LatLng> buildRoute(String polylines){

        // Each comma-separated part is "longitude latitude". For "10.5 20.25,11 21" the result is
        // LatLng(20.25, 10.5) and then LatLng(21, 11), in input order. A part with no space throws
        // ArrayIndexOutOfBoundsException, and a non-numeric value throws NumberFormatException.
        String[] parts = polylines.split(",");
        ArrayList<LatLng> path = new ArrayList<>();
        for(String i: parts) {
            double latitud = Double.parseDouble(i.split(" ")[1]);
            double longitud = Double.parseDouble(i.split(" ")[0]);
            path.add(new LatLng(latitud, longitud));
        }

        return path;

    }

}
