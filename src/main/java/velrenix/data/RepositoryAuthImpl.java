/*
 * Posts the user, password and company key to the login path and maps the status code to a login
 * string resource. On success it copies the answer into SessionData before calling onApiSuccess,
 * so the interactor hears of success only after the token, index and module flags are stored for
 * the other repositories. No token is sent, and there is no refresh step as in ApiCaller.
 */
package velrenix.data;

import android.content.Context;

import velrenix.R;
import velrenix.data.source.local.SessionData;
import velrenix.data.source.remote.ServerConfig;
import velrenix.ui.login.LoginView;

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
 * Logs in against the fleet API, stores the whole session and reports to the login interactor
 * (on the OkHttp thread).
 */
public class RepositoryAuthImpl {
    private static final String LOGIN_PATH = "auth/login";

    private LoginView.Interactor interactor;
    private SessionData session;
    /**
     * This client is separate from the ApiCaller ones, so cancelling repository requests never
     * stops a login in progress.
     */
    private OkHttpClient client = new OkHttpClient();

    public RepositoryAuthImpl(Context context, LoginView.Interactor interactor) {
        this.interactor = interactor;
        this.session = new SessionData(context);
    }

    /**
     * Each value goes to FormBody.Builder.add as given, with no null check as in ApiCaller.post.
     */
    public void authentication(final String username, final String password, final String key_company) {
        FormBody body = new FormBody.Builder()
                .add("user", username)
                .add("password", password)
                .add("key_company", key_company)
                .build();
        Request request = new Request.Builder().url(ServerConfig.apiHost() + LOGIN_PATH).post(body).build();

        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Any transport failure, such as no network or a timeout, shows the server error
                // text, not the credentials text.
                interactor.onApiError(R.string.login_error_server);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String answer = response.body().string();
                // 401: wrong user, password or company key; 403: account expired.
                if (response.code() == 401) {
                    interactor.onApiError(R.string.login_error_credentials);
                } else if (response.code() == 403) {
                    interactor.onApiError(R.string.login_error_expired);
                } else if (!response.isSuccessful()) {
                    interactor.onApiError(R.string.login_error_server);
                } else {
                    // A 2xx body that is not JSON, or lacks a key, lands in the catch and is shown
                    // as a server error, so onApiSuccess runs only after every key was read.
                    try {
                        saveSession(new JSONObject(answer), username, password, key_company);
                        interactor.onApiSuccess();
                    } catch (JSONException e) {
                        interactor.onApiError(R.string.login_error_server);
                    }
                }
            }
        });
    }

    private void saveSession(JSONObject js, String username, String password, String key_company) throws JSONException {
        // modules is read first, so an answer without it fails before anything is written. A key
        // missing further down stops the writes at that point and leaves the earlier ones stored.
        JSONObject modules = js.getJSONObject("modules");
        session.setTokenApi(js.getString("token"));
        session.setIndexApi(js.getString("index"));
        session.setUserId(js.getInt("user_id"));
        session.setUserApi(js.getString("user_api"));
        session.setPassApi(js.getString("pass_api"));
        // The typed login values are stored next to the API credentials from the answer;
        // RepositoryCommandImpl later uses user_api and pass_api for Basic auth.
        session.setKeyUser(username);
        session.setKeyPassword(password);
        session.setKeyCompany(key_company);
        session.setUserName(js.getString("name"));
        session.setUserLastName(js.getString("last_name"));
        session.setUserEmail(js.getString("email"));
        session.setUserPhoneNumber(js.getString("phone"));
        session.setExpirationDate(js.getString("expiration"));
        session.setAppTitle(js.getString("app_title"));
        session.setCdi(js.getString("cdi"));
        session.setAuthModuleCommand(modules.getBoolean("command"));
        session.setAuthModuleGetMovil(modules.getBoolean("get_movil"));
        session.setAuthModuleHistory(modules.getBoolean("history"));
        session.setAuthModuleAlarms(modules.getBoolean("alarms"));
        session.setAuthModuleMassiveCommands(modules.getBoolean("massive_commands"));
        session.setAuthModuleMcControl(modules.getBoolean("mc_control"));
    }
}
