/*
 * Both requests go through ApiCaller.post and answer the same presenter, which tells them apart by
 * mode. The list call is authorized with the session bearer token, and the company index is in its
 * URL. The send call goes to ServerConfig.commandsHost, is authorized with user_api and pass_api
 * from the login answer, and passes the index as a form field instead.
 */
package velrenix.data;

import android.content.Context;

import velrenix.data.source.local.SessionData;
import velrenix.data.source.remote.ApiPresenter;
import velrenix.data.source.remote.ServerConfig;

import okhttp3.Credentials;

/**
 * Remote commands of one vehicle: the list comes from the fleet API (mode 1), a command goes to the
 * command host with the Basic API credentials (mode 2).
 */
public class RepositoryCommandImpl {
    private static final String REMOTE_COMMANDS_PATH = "/app/content/run/command";
    private static final String SEND_REMOTE_COMMANDS_PATH = "/util/command/comando.php";

    private ApiPresenter presenter;
    private SessionData session;
    private ApiCaller api;

    public RepositoryCommandImpl(Context context, ApiPresenter presenter) {
        this.presenter = presenter;
        this.session = new SessionData(context);
        this.api = new ApiCaller(context);
    }

    public void getRemoteCommands(String movil, String model) {
        api.post(api.apiUrl(REMOTE_COMMANDS_PATH), api.bearer(), 1, presenter, "movil", movil, "model", model);
    }

    /** type "1": a single command over the air (the massive ones send "2" OTA and "3" SMS). */
    public void sendRemoteCommand(String command, String movil, String model) {
        api.post(ServerConfig.commandsHost() + SEND_REMOTE_COMMANDS_PATH,
                Credentials.basic(session.getUserApi(), session.getPassApi()), 2, presenter,
                "index", session.getIndexApi(), "movil", movil, "comando", command, "model", model, "type", "1");
    }
}
