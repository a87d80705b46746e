/*
 * Builds authenticated form POSTs and GETs for the tracking API's content endpoints and its
 * remote-command endpoint, hands them to RGRestApiProvider to enqueue, and reports each result to
 * the hosting context through OnApiResponseListener. Each request method stores a numeric mode,
 * builds the URL from the API host, the session's API index and a path, and attaches the session
 * token, or Basic credentials for commands. It then passes a callback bound to that mode. Answers
 * arrive asynchronously as onApiResponse(body, mode), so the listener must tell requests apart by
 * mode. Callbacks from createCallback turn a body containing "jwt expired" into a token refresh
 * and an onApiFailure.
 */
package velrenix.providers;

import android.content.Context;
import android.util.Log;

import velrenix.data.source.local.SessionData;
import velrenix.data.source.remote.ApiClientRefreshToken;
import velrenix.data.source.remote.ServerConfig;

import java.io.IOException;
import java.util.Objects;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Credentials;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.Response;

import org.json.JSONException;

public class RGApiClientProvider {
    private static final String TAG = "RGApiClientProvider";
    /**
     * Read once per instance from ServerConfig. Every content URL in this class is API_HOST +
     * apiIndex + path, with no separator added between the three parts.
     */
    private final String API_HOST = ServerConfig.apiHost();
    private final String COMMANDS_HOST = ServerConfig.commandsHost();

    private static final String HISTORY_PATH = "/app/content/history";
    private static final String FILTERS_PATH = "/app/content/events";
    private static final String EVENTS_LISTS_PATH = "/app/content/events";
    private static final String FILTER_PATH = "/app/content/filter";

    private static final String ALERTS_PATH = "/app/content/run/alert_history";
    private static final String REMOTE_COMMANDS_PATH = "/app/content/run/command";
    private static final String MASSIVE_REMOTE_COMMANDS_PATH = "/app/content/run/command_multiple";

    private static final String MODELS_PATH = "/app/content/run/model_avl";
    private static final String MOVIL_COMMANDS_MODELS_PATH = "/app/content/run/command_massive";
    private static final String MC_MANAGER_PATH = "/app/content/manager_mc";
    private static final String MC_AUTH_PATH = "/app/content/auth_mc";
    private static final String MC_QUICK_CONFIG_PATH = "/app/content/config_fast_mc";
    private static final String MC_GROUP_PATH = "/app/content/group_list";
    private static final String GET_PREOP_CARS_PATH = "/app/preoperational/get_cars";

    /**
     * Relative to the commands host inside RGRestApiProvider, not to API_HOST + apiIndex. The API
     * index travels in the form body instead.
     */
    private static final String SEND_REMOTE_COMMANDS_PATH = "/util/command/comando.php";

    /**
     * Passed as the OkHttp request tag, which is what RGRestApiProvider.cancelRequest(String)
     * compares when looking for calls to cancel.
     */
    private static final String ALERTS_TAG = "alerts";
    private static final String HISTORY_TAG = "history";
    private static final String FILTERS_TAG = "filters";
    private static final String GET_MODELS_TAG = "get_models";
    private static final String MC_MANAGER_TAG = "mc_manager";
    private static final String MC_AUTH_TAG = "mc_auth";
    private static final String SET_MC_AUTH_TAG = "set_mc_auth";
    private static final String SET_MC_DEVICE_TAG = "set_mc_device";
    private static final String GET_MC_GROUP_TAG = "get_mc_group";
    private static final String SET_MC_GROUP_TAG = "set_mc_group";
    private static final String GET_MOVIL_MODEL_TAG = "get_movil_model";

    /**
     * These are numbers the listener receives. Most request methods use literal modes instead, for
     * example getHistory reports 6 and getModels reports 13.
     */
    private static final int HISTORY_MODE = 1;
    private static final int FILTERS_MODE = 4;
    private static final int ALERTS_MODE = 5;

    /**
     * Set by each request just before it is sent; the request's own callback keeps the value, so
     * each answer reports its own request's mode even when requests overlap.
     */
    private int mode;


    /**
     * Copied from SessionData once, in the constructor. A later change to the session's index is
     * not seen by an existing instance.
     */
    private String apiIndex;

    private SessionData  session;
    private RGRestApiProvider api;
    private Context context;
    private OnApiResponseListener responseListener;

    private ApiClientRefreshToken apiRefreshToken;

    /**
     * Implemented by the context given to the constructor. Both methods may run on OkHttp's
     * thread, so UI work inside them must be posted to the main thread.
     */
    public interface OnApiResponseListener{
        void onApiResponse(String response, int mode);
        void onApiFailure();
    }

    /**
     * The context must implement OnApiResponseListener, or the cast below throws
     * ClassCastException during construction. The same context also backs SessionData and the
     * token refresher.
     */
    public RGApiClientProvider(Context context) {
        this.context = context;
        session = new SessionData(context);
        this.apiIndex = session.getIndexApi();

        this.api = new RGRestApiProvider();
        responseListener = (OnApiResponseListener) context;

        apiRefreshToken = new ApiClientRefreshToken(context);
    }

    /**
     * One for each request here except the SMS command, reporting the given mode. OkHttp runs these
     * methods on its worker thread, so the listener is called off the main thread.
     */
    private Callback createCallback(final int mode){
        return new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e(TAG, "Api failure (RGApiClientProvider)" + e.getMessage());
                responseListener.onApiFailure();
            }


            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // string() reads the whole body and closes it, so the body can be consumed only
                // this once.
                final String myResponse = response.body().string();
                Log.d(TAG, "Api Response (RGApiClientProvider) " + myResponse);

                // A plain substring test on the raw text, so any body containing that phrase
                // counts as an expired token, whatever the HTTP status.
                if (myResponse.contains("jwt expired")) {
                    // The original request is not sent again. Both refresh outcomes report
                    // onApiFailure, so the listener has to repeat its call to use the new token.
                    apiRefreshToken.refreshToken(new ApiClientRefreshToken.RefreshCallback() {
                        @Override
                        public void onNewRefresh() {
                            Log.d(TAG, "Call again with the new Refresh ");
                            responseListener.onApiFailure();
                        }

                        @Override
                        public void onFailure() {
                            responseListener.onApiFailure();
                        }
                    });
                } else {
                    responseListener.onApiResponse(myResponse, mode);
                }
            }
        };
    }

    /**
     * Posts the vehicle id to the events path and reports mode 0.
     */
    public void getFilterList(String movil){
        String url = API_HOST + apiIndex + EVENTS_LISTS_PATH;
        this.mode = 0;

        FormBody body = new FormBody.Builder()
                .add("movil", movil)
                .build();

        // HttpUrl.parse returns null for a malformed URL, so requireNonNull throws
        // NullPointerException on the caller's thread before anything is sent.
        // newBuilder().build() yields the same URL.
        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        // api.post only enqueues the call, so network errors never reach this catch; they arrive
        // in the callback's onFailure.
        try {
            api.post(httpUrl, body, getHttpAuth(), FILTERS_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Reports mode 1 (HISTORY_MODE). sort is always "-timestamp", while date and events are left
     * out of the body when they are null.
     */
    public void getAlerts(String movil, String date, String events){
        String url = API_HOST + apiIndex + ALERTS_PATH;
        mode = HISTORY_MODE;

        Log.d(TAG, "movil " + movil + " date: " + date + " filter " + events);

        FormBody.Builder builder = new FormBody.Builder()
                .add("movil", movil)
                .add("sort", "-timestamp");

        if (date != null){
            builder.add("date", date);
        }

        if (events != null){
            builder.add("events", events);
        }

        FormBody body = builder.build();

        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.post(httpUrl, body, getHttpAuth(), ALERTS_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public void getHistory(String movil, String date, String event, String time){
        String url = API_HOST + apiIndex + HISTORY_PATH;
        this.mode = 6;

        Log.d(TAG, "movil " + movil + " date " + date + " event " + event + " time " + time);

        FormBody.Builder builder = new FormBody.Builder();
        builder.add("movil", movil);
        builder.add("sort", "-timestamp");
        // time takes precedence. When it is non-null the body carries "timestamps" and no date,
        // and date is sent only when time is null.
        if(time != null){
            builder.add("timestamps", time);
        }else {
            builder.add("date", date);
        }
        if (event  != null){
            // A comma marks a list: "12,15" is sent as events=12,15, while "12" is sent as
            // event=12.
            if (event.contains(",")) {
                builder.add("events", event);
            }else {
                builder.add("event", event);
            }
        }

        FormBody body = builder.build();


        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.post(httpUrl, body, getHttpAuth(), HISTORY_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts an empty form, so only the URL and the token identify the request. Reported as mode
     * 13.
     */
    public void getModels(){
        mode=13;
        String url = API_HOST + apiIndex + MODELS_PATH;

        FormBody body = new FormBody.Builder()
                .build();

        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.post(httpUrl, body, getHttpAuth(), GET_MODELS_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Sends the logged-in user's id from SessionData together with the model. Reported as mode 12.
     */
    public void getMovilModels(String model){
        mode=12;
        String url = API_HOST + apiIndex + MOVIL_COMMANDS_MODELS_PATH;

        FormBody body = new FormBody.Builder()
                .add("id", String.valueOf(session.getUserId()))
                .add("model", model)
                .build();

        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.post(httpUrl, body, getHttpAuth(), GET_MOVIL_MODEL_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * A GET with no body or query parameters. Reported as mode 10.
     */
    public void getMcManager(){
        mode=10;
        String url = API_HOST + apiIndex + MC_MANAGER_PATH;

        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.get(httpUrl, getHttpAuth(), MC_MANAGER_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to the same path that getMcManager reads. isChecked goes out as "true" or "false" in
     * status. Reported as mode 20.
     */
    public void setMCDevice(int id, boolean isChecked){
        mode = 20;
        String url = API_HOST + apiIndex + MC_MANAGER_PATH;

        FormBody body = new FormBody.Builder()
                .add("id", String.valueOf(id))
                .add("status", String.valueOf(isChecked))
                .build();

        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.post(httpUrl, body, getHttpAuth(), SET_MC_DEVICE_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * A GET with no parameters. Reported as mode 11.
     */
    public void getMcAuth(){
        mode=11;
        String url = API_HOST + apiIndex + MC_AUTH_PATH;

        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.get(httpUrl, getHttpAuth(), MC_AUTH_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to the same path that getMcAuth reads. Reported as mode 14.
     */
    public void setMCAuth(int id, int state){
        mode = 14;
        String url = API_HOST + apiIndex + MC_AUTH_PATH;

        // state is sent in the "status" field.
        FormBody body = new FormBody.Builder()
                .add("id", String.valueOf(id))
                .add("status", String.valueOf(state))
                .build();

        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.post(httpUrl, body, getHttpAuth(), SET_MC_AUTH_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Goes to the command host with Basic credentials from getAuth rather than the bearer token,
     * and apiIndex is sent as the "index" field. Reported as mode 15.
     */
    public void sendMassiveCommandsOTA(String movil, String commando, String model, String type) throws                                                                             JSONException {
        mode=15;

        FormBody body = new FormBody.Builder()
                .add("index", apiIndex)
                .add("movil", movil)
                .add("comando", commando)
                .add("model", model)
                .add("type", "2") //2 cmds via OTA //3 cmds via SMS
                .build();

        try {
            api.postRemoteCommand(SEND_REMOTE_COMMANDS_PATH, body, getAuth(), createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Same endpoint and fields as the OTA variant, with type "3". Reported as mode 16 through its
     * own callback.
     */
    public void sendMassiveCommandsSMS(String movil, String commando, String model, String type) throws JSONException {
        mode=16;

        FormBody body = new FormBody.Builder()
                .add("index", apiIndex)
                .add("movil", movil)
                .add("comando", commando)
                .add("model", model)
                .add("type", "3") //3 cmds via SMS
                .build();

        Log.d(TAG, "bofy -------- " + body.toString() + "  commando " + commando);
        // Copied to a final local so the anonymous callback can capture it. A later write to the
        // field cannot change what this request reports.
        final int smsMode = mode;

        try {
            // This callback has no expired-token check and only logs the HTTP code. Any status is
            // reported as a response, with this request's mode.
            api.postRemoteCommand(SEND_REMOTE_COMMANDS_PATH, body, getAuth(), new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.d(TAG, "sendMassiveCommandsSMS onFailure " + e.getMessage() + " 404");
                    responseListener.onApiFailure();
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    final String myResponse = response.body().string();
                    Log.d(TAG, "sendMassiveCommandsSMS http Response " + response.code() + " " + myResponse);
                    responseListener.onApiResponse(myResponse, smsMode);
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * A GET of the group list. Reported as mode 17.
     */
    public void getMCGroup(){
        mode =17;
        String url = API_HOST + apiIndex + MC_GROUP_PATH;

        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.get(httpUrl, getHttpAuth(), GET_MC_GROUP_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * Posts to the quick-config path, not the group-list path that getMCGroup reads. Reported as
     * mode 18.
     */
    public void setMCGroup(String group, String movil, String device, String imei) {
        mode = 18;
        String url = API_HOST + apiIndex + MC_QUICK_CONFIG_PATH;

        FormBody body = new FormBody.Builder()
                .add("group", group)
                .add("movil", movil)
                .add("device", device)
                .add("imei", imei)
                .build();

        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.post(httpUrl, body, getHttpAuth(), SET_MC_GROUP_TAG, createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    /**
     * id is always "-1", and the request carries the literal tag "GET_PREOP_CARS". Reported as
     * mode 19.
     */
    public void getPreop_Cars(){
        mode = 19;
        String url = API_HOST + apiIndex + GET_PREOP_CARS_PATH;
        FormBody body = new FormBody.Builder()
                .add("id", "-1")
                .build();

        HttpUrl httpUrl = Objects.requireNonNull(HttpUrl.parse(url))
                .newBuilder()
                .build();

        try {
            api.post(httpUrl, body, getHttpAuth(), "GET_PREOP_CARS", createCallback(mode));
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the bare session token. RGRestApiProvider.get and post add the "Bearer " prefix
     * themselves.
     */
    private String getHttpAuth() {
        return session.getTokenApi();
    }

    /**
     * Builds a complete header value, "Basic " plus base64 of user:password. postRemoteCommand
     * sends it unchanged.
     */
    private String getAuth() {
        return Credentials.basic(session.getUserApi(), session.getPassApi());
    }

    /**
     * Acts on the shared loopj client, cancelling the requests made with that context. OkHttp
     * calls enqueued by this class can be cancelled only by tag.
     */
    public void cancelRequest(Context context){
        this.api.cancelRequest(context);;
    }


    /**
     * Cancels every request of the static loopj client, including those started by other
     * instances.
     */
    public void cancelAllRequest(){
        this.api.cancelAllRequest();;
    }

}
