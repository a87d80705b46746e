/*
 * Declares three nested interfaces for the history screen. View covers progress, messages, list
 * options and showing history or alerts. Presenter covers loading by position, vehicle and date,
 * plus API errors. Interactor fetches filters, history and alerts by vehicle id and date range.
 * Presenter repeats View's setHistory and setAlerts signatures.
 */
package velrenix.ui.history;

import velrenix.data.models.Alerts;
import velrenix.data.models.HistoryCount;

import java.util.List;

public interface HistoryView {

    interface View {

        void showProgress();

        void hideProgress();

        void showToastMsg(int msgRes);

        void setHistory(HistoryCount data);

        void setAlerts(List<Alerts> data);

        void getFilterNavigationPosition();

        void showSnack(String mess);

        void showOrHideListOptions(boolean show);
    }

    interface Presenter {

        void getData(int position, String selVehicle, String searchDate);

        void onApiError();

        void setHistory(HistoryCount data);

        void setAlerts(List<Alerts> data);
    }

    interface Interactor {
        void getFilters(String vehicleId);
        void getHistory(String vehicleId, String dateIni, String dateEnd);
        void getAlerts(String vehicleId, String dateIni, String dateEnd);
    }
}
