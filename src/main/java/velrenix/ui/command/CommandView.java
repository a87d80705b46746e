/*
 * Declares the three contracts of the command screen: the View is driven by the Presenter, which
 * hands work to the Interactor and receives its results back. For example, CDI input goes from the
 * View to Presenter.validateCdi and on to Interactor.validateCdi. It then comes back through
 * Presenter.setValidateCdi or noCdi to the View methods of the same name.
 */
package velrenix.ui.command;

import velrenix.data.models.RemoteCommand;

import java.util.List;

public interface CommandView {

    interface Interactor {
        void validateCdi(String cdi);
        void getCommand(String movil, String model);
        void sendCommand(String command, String movil, String model);
    }

    interface Presenter {
        void onApiSuccess(List<RemoteCommand> commands);
        void onApiError();
        void onApiErrorGet();
        void setValidateCdi(boolean isValid);
        void setCdiContainerVisibility(Boolean visibility);
        void getCommand(String movil, String model);
        void sendSuccess();
        void noCdi();
        void validateCdi(String cdi);
        void sendCommand(String command, String movil, String model);
    }

    interface View {
        void showProgress();
        void showDialogProgress();
        void hideProgress();
        void hideDialogProgress();
        /**
         * Receives the command count already converted to text.
         */
        void showSnack(String commands);
        void showMsg(String message);
        void setValidateCdi(boolean isValid);
        void setCdiContainerVisibility(Boolean visibility);
        void onApiSuccess(List<RemoteCommand> commands);
        void onApiError();
        void noCdi();
        void onApiErrorGet();
    }
}
