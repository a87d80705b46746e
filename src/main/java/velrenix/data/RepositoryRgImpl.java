/*
 * Every call builds a form and hands it to one ApiCaller. ApiCaller posts it with the session
 * bearer token to the company's fleet API and passes the answer, its item count and the mode to
 * the presenter given at construction. Only getAlerts puts a wrapper presenter in between, to cut
 * the answer down to its data array. cancelRequest stops all pending requests of this repository,
 * and their failures are then dropped, not reported.
 */
package velrenix.data;

import android.content.Context;
import android.util.Base64;

import com.google.android.gms.maps.model.LatLng;

import velrenix.data.source.remote.ApiPresenter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fleet API requests of the vehicle, map, history and preop screens. Answers reach the ApiPresenter
 * with these modes: 1 history, 2 vehicles, 3 live updates, 4 event list, 5 alarms, 6 route,
 * 7 street view count, 19-22 preop catalogues, 23-26 preop upload acks.
 */
public class RepositoryRgImpl {
    private static final String MOVIL_PATH = "/app/content/movil";
    private static final String UPDATES_PATH = "/app/content/updates";
    private static final String ROUTE_PATH = "/app/content/route";
    private static final String STREETVIEW_PATH = "/app/content/streetview";
    private static final String HISTORY_PATH = "/app/content/history";
    private static final String ALERTS_PATH = "/app/content/run/alert_history";
    private static final String EVENTS_PATH = "/app/content/events";
    private static final String PREOP_PATH = "/app/preoperational/";

    private Context context;
    private ApiPresenter presenter;
    private ApiCaller api;

    public RepositoryRgImpl(Context context, ApiPresenter presenter) {
        this.context = context;
        this.presenter = presenter;
        this.api = new ApiCaller(context);
    }

    /**
     * Shortcut for the common case: session URL, bearer token and the shared presenter.
     */
    private void post(String path, int mode, String... fields) {
        api.post(api.apiUrl(path), api.bearer(), mode, presenter, fields);
    }

    /** date "" or "yyyy-MM-dd" (last report on that day), movil "" for all vehicles. */
    public void getMovil(String date, String movil) {
        post(MOVIL_PATH, 2, "date", date, "movil", movil);
    }

    public void getLocationUpdates(String movil) {
        post(UPDATES_PATH, 3, "movil", movil);
    }

    /** Answer {"total": points, "route": "lon lat,lon lat,..."}; total 0 when no route is found. */
    public void getRouting(LatLng start, LatLng end) {
        // String.valueOf prints the full double, so 4.65 is sent as "4.65" and a whole 5.0 as
        // "5.0".
        post(ROUTE_PATH, 6, "lat1", String.valueOf(start.latitude), "lon1", String.valueOf(start.longitude),
                "lat2", String.valueOf(end.latitude), "lon2", String.valueOf(end.longitude));
    }

    public void sendStreetviewRequest(String lat, String lon) {
        post(STREETVIEW_PATH, 7, "lat", lat, "lon", lon);
    }

    /** Answer {"total": N, "data": [records]}; events is a comma-separated list, "" or null for all. */
    public void getHistory(String movil, String date, String events) {
        post(HISTORY_PATH, 1, "movil", movil, "sort", "-timestamp", "date", date, "events", events);
    }

    /** Hands on only the "data" array of the answer. */
    public void getAlerts(String movil, String date, String events) {
        // The total handed on is the count ApiCaller took from the whole answer, that is its
        // "total" field, not the length of the extracted array. For example,
        // {"total":120,"data":[20 records]} reaches the presenter as the 20-record array with
        // total 120.
        api.post(api.apiUrl(ALERTS_PATH), api.bearer(), 5, new ApiPresenter() {
            @Override
            public void OnResponse(String response, int total, int mode) {
                try {
                    // An answer without a data array, or one that is not an object, becomes
                    // OnError instead of a response.
                    presenter.OnResponse(new JSONObject(response).getJSONArray("data").toString(), total, mode);
                } catch (JSONException e) {
                    presenter.OnError();
                }
            }

            @Override
            public void OnError() {
                presenter.OnError();
            }
        }, "movil", movil, "sort", "-timestamp", "date", date, "events", events);
    }

    public void getFilterList(String movil) {
        post(EVENTS_PATH, 4, "movil", movil);
    }

    /**
     * The four catalogue calls all send id "-1" and differ only in path and in mode, 19 to 22 in
     * this order.
     */
    public void getPreopCars() { post(PREOP_PATH + "get_cars", 19, "id", "-1"); }
    public void getPreopDrivers() { post(PREOP_PATH + "get_drivers", 20, "id", "-1"); }
    public void getPreopCategories() { post(PREOP_PATH + "get_categories", 21, "id", "-1"); }
    public void getPreopItems() { post(PREOP_PATH + "get_items", 22, "id", "-1"); }

    /**
     * The ints are posted as decimal text; the date and timestamp strings are sent exactly as
     * passed.
     */
    public void sendPreopForms(int ope_id, String date, String timestamp_start, String timestamp_end, int car_id, int dri_id) {
        post(PREOP_PATH + "set_operation", 23, "ope_id", String.valueOf(ope_id), "date", date,
                "timestamp_start", timestamp_start, "timestamp_end", timestamp_end,
                "car_id", String.valueOf(car_id), "dri_id", String.valueOf(dri_id));
    }

    public void sendPreopFilledItems(int frm_id, int ope_id, int ite_id, String frm_val, String obs, String timestamp) {
        post(PREOP_PATH + "set_filled_item", 24, "frm_id", String.valueOf(frm_id), "ope_id", String.valueOf(ope_id),
                "ite_id", String.valueOf(ite_id), "frm_val", frm_val, "obs", obs, "timestamp", timestamp);
    }

    public void sendPreopRemembers(String type, int object_id, String desc, String date) {
        post(PREOP_PATH + "set_remember", 25, "type", type, "object_id", String.valueOf(object_id), "desc", desc, "date", date);
    }

    /** Sends the signature <cacheDir>/<ope_id>.png written by SignInteractor, Base64 encoded. */
    public void sendPreopSigns(int ope_id, String date) {
        // If the file is missing or unreadable, the error is only logged and the request still
        // goes out with an empty sign. NO_WRAP keeps the Base64 text on one line, so it travels as
        // a single form value.
        String sign = "";
        try {
            FileInputStream in = new FileInputStream(new File(context.getCacheDir(), ope_id + ".png"));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
            in.close();
            sign = Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (IOException e) {
            e.printStackTrace();
        }
        post(PREOP_PATH + "set_sign", 26, "ope_id", String.valueOf(ope_id), "date", date, "sign", sign);
    }

    /**
     * Cancels every pending call of this repository's client. ApiCaller drops their failures, so
     * the presenter hears nothing for them.
     */
    public void cancelRequest() {
        api.cancelAll();
    }
}
