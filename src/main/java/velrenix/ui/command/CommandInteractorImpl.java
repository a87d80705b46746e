/*
 * Sits between the presenter and RepositoryCommandImpl. It forwards load and send requests and
 * receives the repository's results through the ApiPresenter callbacks. OnResponse tells apart
 * mode 1, a JSON array of commands parsed with Gson, and mode 2, a finished send. validateCdi
 * compares the MD5 hex digest of the typed text with the CDI stored in SessionData.
 */
package velrenix.ui.command;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import velrenix.data.RepositoryCommandImpl;
import velrenix.data.models.RemoteCommand;
import velrenix.data.source.local.SessionData;
import velrenix.data.source.remote.ApiPresenter;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.List;

public class CommandInteractorImpl implements CommandView.Interactor, ApiPresenter {

    private static final String TAG = "CommandInteractorImpl";

    private CommandView.Presenter presenter;
    private RepositoryCommandImpl api;
    private SessionData sessionData;

    CommandInteractorImpl(Context context, CommandView.Presenter presenter) {
        this.presenter = presenter;
        sessionData = new SessionData(context);
        api = new RepositoryCommandImpl(context, this);
    }

    @Override
    public void validateCdi(String cdi) {
        // A stored value equal to the text "null" is treated as having no CDI and goes to noCdi
        // instead of being compared.
        if (sessionData.getCdi().equals("null")){
            presenter.noCdi();
        } else{
            // The comparison is exact and case-sensitive, so it matches only when the stored CDI
            // is the 32-character lowercase hex digest.
            if (MD5(cdi).equals(sessionData.getCdi())) {
                presenter.setValidateCdi(true);
            } else {
                presenter.setValidateCdi(false);
            }
        }
    }

    @Override
    public void getCommand(String movil, String model) {
        api.getRemoteCommands(movil, model);
    }

    @Override
    public void sendCommand(String command, String movil, String model) {
        api.sendRemoteCommand(command, movil, model);
    }

    @Override
    public void OnResponse(String data, int total, int mode) {

        switch (mode) {

            // Remote command list received
            case 1:

                // A null body or an empty JSON array is reported as a failed load rather than as
                // an empty list.
                if (data == null || data.equals("[]")){
                    presenter.onApiErrorGet();

                } else{
                    Gson g = new GsonBuilder().create();
                    List<RemoteCommand> commands =
                            Arrays.asList(g.fromJson(data, RemoteCommand[].class));

                    presenter.onApiSuccess(commands);
                }
                break;

            // Remote command sent
            case 2:
                presenter.sendSuccess();
                break;

            default:
                break;
        }

    }

    @Override
    public void OnError() {
        presenter.onApiError();
    }

    /**
     * ORing each byte with 0x100 makes toHexString always return three digits, and substring(1, 3)
     * keeps the last two. For example, byte 0x0A becomes "10a" and then "0a", so the result is
     * always 32 lowercase hex characters. getBytes encodes with the platform default charset.
     */
    private String MD5(String md5) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] array = md.digest(md5.getBytes());

            StringBuffer sb = new StringBuffer();
            for (byte anArray : array) {
                sb.append(Integer.toHexString((anArray & 0xFF) | 0x100).substring(1, 3));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            System.out.println(e.getMessage());
        }
        // Reached only when the MD5 algorithm is unavailable.
        return "";
    }

}
