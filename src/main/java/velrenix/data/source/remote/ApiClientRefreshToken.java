/*
 * Sends the current token as Bearer with an empty form to the refresh path. On a 2xx JSON answer
 * it stores the token field through SessionData, which every later ApiCaller request reads. The
 * callback runs on the OkHttp thread, and onNewRefresh is called only after the token is stored.
 * ApiCaller.cancelAll does not reach this client.
 */
package velrenix.data.source.remote;

import android.content.Context;

import velrenix.data.source.local.SessionData;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Trades the stored (expired) token for a new one and stores it in SessionData.
 */
public class ApiClientRefreshToken {
    private static final String REFRESH_PATH = "auth/refresh";

    private SessionData session;
    private OkHttpClient client = new OkHttpClient();

    public interface RefreshCallback {
        void onNewRefresh();
        void onFailure();
    }

    public ApiClientRefreshToken(Context context) {
        session = new SessionData(context);
    }

    public void refreshToken(final RefreshCallback callback) {
        Request request = new Request.Builder()
                .url(ServerConfig.apiHost() + REFRESH_PATH)
                .header("Authorization", "Bearer " + session.getTokenApi())
                .post(new FormBody.Builder().build())
                .build();
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onFailure();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String body = response.body().string();
                try {
                    // A non-2xx status is turned into a JSONException, so it shares the catch
                    // below with a body that is not JSON or lacks token. Either way the stored
                    // token stays as it was.
                    if (!response.isSuccessful()) throw new JSONException(body);
                    session.setTokenApi(new JSONObject(body).getString("token"));
                } catch (JSONException e) {
                    callback.onFailure();
                    return;
                }
                callback.onNewRefresh();
            }
        });
    }
}
