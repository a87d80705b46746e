/*
 * Coordinates the command screen. The fragment calls in, and the presenter checks network
 * availability and input before delegating to CommandInteractorImpl, which it creates with itself
 * as the callback target. Results coming back from the interactor are posted through MainUiThread
 * before they touch the view. The CDI checks pass straight through in both directions.
 */
package velrenix.ui.command;

import android.content.Context;
import android.view.View;

import velrenix.R;
import velrenix.data.models.RemoteCommand;
import velrenix.util.KeyboardHelper;
import velrenix.util.MainUiThread;
import velrenix.util.NetworkHelper;

import java.util.List;

public class CommandPresenterImpl implements CommandView.Presenter {

    private CommandView.View view;
    private CommandView.Interactor interactor;
    private MainUiThread mainUiThread;
    private Context context;
    private KeyboardHelper keyboard;
    private View root;

    CommandPresenterImpl(Context context, CommandView.View view, View root) {
        this.view = view;
        this.context = context;
        this.root = root;
        interactor = new CommandInteractorImpl(context, this);
        mainUiThread = MainUiThread.getInstance();
        keyboard = new KeyboardHelper();
    }

    @Override
    public void getCommand(String movil, String model) {
        // With no network nothing is requested and no progress is shown. The activity's
        // connectivity snackbar reports the missing connection instead.
        if (NetworkHelper.getInstance().isNetworkAvailable(context)) {
            view.showProgress();
            interactor.getCommand(movil, model);
        }
    }

    @Override
    public void sendCommand(String command, String movil, String model) {
        if (NetworkHelper.getInstance().isNetworkAvailable(context)) {

            // An empty command, unit or model is refused with a message before any dialog opens.
            if (command.isEmpty() || movil.isEmpty() || model.isEmpty()) {
                String message = context.getResources().getString(R.string.api_auth_error_2000);
                view.showMsg(message);
            } else {
                view.showDialogProgress();
                interactor.sendCommand(command, movil, model);
            }
        }
    }

    @Override
    public void setValidateCdi(boolean isValid) {
        // The keyboard is hidden only on a match, so the user can keep typing after a mismatch.
        if (isValid) {
            keyboard.Hide(context, root);
        }
        view.setValidateCdi(isValid);
    }

    @Override
    public void noCdi() {
        view.noCdi();
    }

    @Override
    public void validateCdi(String cdi) {
        interactor.validateCdi(cdi);
    }

    @Override
    public void onApiSuccess(final List<RemoteCommand> commands) {
        // Progress is hidden first, then the list is shown, then the snackbar with the command
        // count.
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                view.onApiSuccess(commands);
                view.showSnack(String.valueOf(commands.size()));
            }
        });
    }

    @Override
    public void onApiError() {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                // Both indicators are hidden because this one error path serves both loading and
                // sending.
                view.hideDialogProgress();
                String message = context.getResources().getString(R.string.api_error);
                view.showMsg(message);
            }
        });
    }

    @Override
    public void onApiErrorGet() {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                view.onApiErrorGet();
            }
        });
    }

    @Override
    public void setCdiContainerVisibility(Boolean visibility) {
        view.setCdiContainerVisibility(visibility);
    }

    @Override
    public void sendSuccess() {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.hideDialogProgress();
                // The send dialog is closed before the confirmation appears. showMsg skips the
                // confirmation if the fragment has been destroyed.
                String message = context.getResources().getString(R.string.massive_commands_sent);
                view.showMsg(message);
            }
        });
    }
}
