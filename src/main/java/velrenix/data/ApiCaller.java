/*
 * Sends form posts for the repositories and routes each answer to an ApiPresenter along with an
 * item count. apiUrl and bearer read the company index and the token from SessionData at every
 * call, so a token stored by ApiClientRefreshToken is used from the next request on. Each instance
 * owns its client, so cancelAll stops only the requests sent through that instance.
 */
package velrenix.data;

import android.content.Context;

import velrenix.data.source.local.SessionData;
import velrenix.data.source.remote.ApiClientRefreshToken;
import velrenix.data.source.remote.ApiPresenter;
import velrenix.data.source.remote.ServerConfig;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Form posts for the repositories. Answers go to an ApiPresenter on the OkHttp thread with the item
 * count of the answer; an expired token is refreshed and the request reported as an error, like
 * RGApiClientProvider does.
 */
class ApiCaller {
    private OkHttpClient client = new OkHttpClient();
    private SessionData session;
    private ApiClientRefreshToken refreshToken;

    ApiCaller(Context context) {
        session = new SessionData(context);
        refreshToken = new ApiClientRefreshToken(context);
    }

    /** Fleet API URL of the session's company index. */
    String apiUrl(String path) {
        return ServerConfig.apiHost() + session.getIndexApi() + path;
    }

    String bearer() {
        return "Bearer " + session.getTokenApi();
    }

    /** fields are name, value pairs; a null value is sent empty. */
    void post(String url, String auth, final int mode, final ApiPresenter to, String... fields) {
        FormBody.Builder form = new FormBody.Builder();
        for (int i = 0; i < fields.length; i += 2) {
            form.add(fields[i], fields[i + 1] == null ? "" : fields[i + 1]);
        }
        Request request = new Request.Builder().url(url).header("Authorization", auth).post(form.build()).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // cancelAll makes pending calls fail as canceled; those failures are dropped, so
                // leaving a screen reports no error.
                if (!call.isCanceled()) to.OnError();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                // This is checked before the status code, so any body holding this text, even a
                // 2xx one, starts a refresh and is never delivered. The caller sees OnError either
                // way and must ask again.
                if (body.contains("jwt expired")) {
                    refreshToken.refreshToken(new ApiClientRefreshToken.RefreshCallback() {
                        @Override
                        public void onNewRefresh() { to.OnError(); }

                        @Override
                        public void onFailure() { to.OnError(); }
                    });
                } else if (!response.isSuccessful()) {
                    to.OnError();
                } else {
                    to.OnResponse(body, count(body), mode);
                }
            }
        });
    }

    /** Length of an array answer, "total" of an object answer. */
    private static int count(String body) {
        // Examples: "[a,b,c]" gives 3 and {"total":40} gives 40. An object without total gives 1,
        // and an empty or non-JSON body, a bare string or a bare number gives 0.
        try {
            Object json = new JSONTokener(body).nextValue();
            if (json instanceof JSONArray) return ((JSONArray) json).length();
            if (json instanceof JSONObject) return ((JSONObject) json).optInt("total", 1);
        } catch (Exception e) {
            // not JSON: no items
        }
        return 0;
    }

    void cancelAll() {
        client.dispatcher().cancelAll();
    }
}
