/*
 * Wraps two HTTP clients: a static loopj AsyncHttpClient shared by all instances, and an
 * OkHttpClient owned by each instance. The OkHttp methods build a Request from a URL that is
 * absolute, relative to BASE_URL, or relative to the commands host. They set the Authorization
 * header, either with a "Bearer " prefix or unchanged, then enqueue the call so the callback runs
 * on OkHttp's thread. Tags set by get and post let cancelRequest(String) find queued and running
 * calls, while the other cancel methods act only on the loopj client.
 */
package velrenix.providers;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import okio.Buffer;

import velrenix.data.source.remote.ServerConfig;

public class RGRestApiProvider {
    private static final String TAG = "RestApiProvider";
    private final static String BASE_URL = "https://api.fleet.example:3006/";
    private final String COMMAND_SEND_URL = ServerConfig.commandsHost();

    /**
     * Static, so headers added in get stay on this client for every later loopj request from any
     * instance.
     */
    private static AsyncHttpClient client = new AsyncHttpClient();
    /**
     * Each instance has its own client and dispatcher, so cancelRequest(String) sees only calls
     * made through this instance.
     */
    private OkHttpClient httpClient = new OkHttpClient();

    RGRestApiProvider(){

    }

    /**
     * url is relative to BASE_URL, and auth is set unchanged as the Authorization header.
     */
    public static void get(String url, String auth, RequestParams params, AsyncHttpResponseHandler responseHandler){
        Log.d(TAG, getAbsoluteUrl(url) + params.toString());
        client.addHeader("Authorization", auth);
        client.get(getAbsoluteUrl(url), params, responseHandler);
    }

    // Hace un GET de un Url retornando la respuesta segun sea Callback
    void getHttp(String url, String auth, Callback callback) throws IOException {
        // Uses a URL relative to BASE_URL and a Bearer token. No tag is set on this request.
        Log.d(TAG, "url " + getAbsoluteUrl(url));
        Request request = new Request.Builder()
                .url(getAbsoluteUrl(url))
                .header("Authorization", "Bearer " + auth)
                .build();

        httpClient.newCall(request).enqueue(callback);
    }

    //Hace un get de un Url almacenado generado dinamicamente con los parametros
    void getHttpParams(HttpUrl url, String auth, Callback callback) throws IOException {
        Log.d(TAG, "url " + url.toString());
        // auth is sent as-is, unlike get and post, which prefix "Bearer ". The caller must pass
        // the complete header value.
        Request request = new Request.Builder()
                .url(url)
                .header("Authorization", auth)
                .build();

        httpClient.newCall(request).enqueue(callback);
    }

    /**
     * Used by RGApiClientProvider for its GETs. auth is the bare token and tag names the call for
     * cancelRequest(String).
     */
    void get(HttpUrl httpUrl, String auth, String tag, Callback callback) throws IOException {
        Request request = new Request.Builder()
                .url(httpUrl)
                .header("Authorization", "Bearer " + auth)
                .tag(tag)
                .build();

        Log.d(TAG, "get url "+request.toString() + " " + request.url().query());

        httpClient.newCall(request).enqueue(callback);
    }

    //envia parametros post a url y retorna la respuesta
    void postHttp(final String url, final RequestBody body, final String auth, final Callback callback) throws IOException {
        // url is relative to BASE_URL and auth goes out unchanged, so the caller must supply the
        // full header value.
        Log.d(TAG, "post url  " + getAbsoluteUrl(url) + body.toString() + " ");

        Request request = new Request.Builder()
                .url(getAbsoluteUrl(url))
                .header("Authorization", auth)
                .post(body)
                .build();
        Log.d(TAG, "req " + request.toString());
        httpClient.newCall(request).enqueue(callback);
    }

    void postRemoteCommand(final String url, final RequestBody body, final String auth, final Callback callback) throws IOException {
        // Joins the commands host with a path that begins with "/", such as
        // SEND_REMOTE_COMMANDS_PATH.
        String mUrl = COMMAND_SEND_URL + url;

        Request request = new Request.Builder()
                .url(mUrl)
                .header("Authorization", auth)
                .post(body)
                .build();
        Log.d(TAG, "req " + request.toString());
        httpClient.newCall(request).enqueue(callback);
    }

    void post(HttpUrl httpUrl, RequestBody body, String auth, String tag, Callback callback) throws IOException {
        Request request = new Request.Builder()
                .url(httpUrl)
                .header("Authorization", "Bearer " + auth)
                .tag(tag)
                .post(body)
                .build();
        // The body is serialized a second time, only for this log line.
        Log.d(TAG, "post url " + request.url() + " " + stringifyRequestBody(request));

        httpClient.newCall(request).enqueue(callback);
    }

    //Cancela las peticiones OkHttp con el tag dado
    void cancelRequest(String tag){

        // Both lists are scanned because a call moves from queued to running when the dispatcher
        // starts it.
        for (Call call : httpClient.dispatcher().queuedCalls()) {
            if (call.request().tag().equals(tag))
                call.cancel();
            Log.d(TAG, "HTTP CANCEL QueueCalls " + tag);

        }
        for (Call call : httpClient.dispatcher().runningCalls()) {
            if (call.request().tag().equals(tag)) {
                call.cancel();
                Log.d(TAG, "HTTP CANCEL RunningCalls " + tag);
            }
        }
    }

    //para peticiones loopj
    void cancelRequest(Context context){
        // Passing true lets loopj interrupt requests that are already running.
        client.cancelRequests(context, true);
    }

    void cancelAllRequest(){
        client.cancelAllRequests(true);
    }

    /**
     * BASE_URL already ends in "/", so relativeUrl should not begin with one: "a/b" becomes
     * BASE_URL + "a/b".
     */
    private static String getAbsoluteUrl(String relativeUrl) {
        return BASE_URL + relativeUrl;
    }

    //solo para imprimir el bofy de la peticion
    private static String stringifyRequestBody(Request request) {
        // Writes a copy's body into an okio Buffer and decodes it as UTF-8. It is called only from
        // post, where a body is always set, and on IOException the log shows "did not work".
        try {
            final Request copy = request.newBuilder().build();
            final Buffer buffer = new Buffer();
            copy.body().writeTo(buffer);
            return buffer.readUtf8();
        } catch (final IOException e) {
            return "did not work";
        }
    }
}
