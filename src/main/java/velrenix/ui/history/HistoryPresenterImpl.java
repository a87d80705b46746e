/*
 * Sits between the history view and an interactor. getData checks the network, shows progress and
 * asks the interactor for history or alerts for the stored movil value. The interactor reports
 * back through setHistory or setAlerts, and both post their view updates through MainUiThread.
 */
package velrenix.ui.history;

import android.content.Context;

import velrenix.data.models.Alerts;
import velrenix.data.models.HistoryCount;
import velrenix.util.MainUiThread;
import velrenix.util.NetworkHelper;

import java.util.List;

public class HistoryPresenterImpl implements HistoryView.Presenter {

    private HistoryView.View view;
    private HistoryView.Interactor interactor;
    private MainUiThread mainUiThread;
    private String movil;
    private Context context;

    HistoryPresenterImpl(Context c, HistoryView.View view, String movil) {
        this.view = view;
        this.movil = movil;
        this.context = c;
        interactor = new HistoryInteractorImpl(this, c);
        mainUiThread = MainUiThread.getInstance();
    }

    @Override
    public void getData(int typeFilter, String dateS, String dateE) {
        // With no network nothing happens: no progress is shown and no request is made.
        if (NetworkHelper.getInstance().isNetworkAvailable(context)) {
            // Progress is shown before the switch, so a typeFilter other than 0 or 1 leaves it
            // showing with no request started.
            view.showProgress();
            // 0: history, 1: alerts
            switch (typeFilter) {
                case 0:
                    interactor.getHistory(movil, dateS, dateE);
                    break;
                case 1:
                    interactor.getAlerts(movil, dateS, dateE);
                    break;
            }
        }
    }

    @Override
    public void setHistory(HistoryCount history) {
        // View updates are posted through MainUiThread instead of running on the caller's thread.
        // Progress is hidden before the data and the total count are shown.
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                view.hideProgress();
                view.setHistory(history);
                view.showSnack(history.getTotalCount());
            }
        });
    }

    @Override
    public void setAlerts(List<Alerts> alerts) {
        mainUiThread.post(new Runnable() {
            @Override
            public void run() {
                // An alerts result also starts a filters request for the same movil, and the snack
                // shows the size of the alert list.
                interactor.getFilters(movil);
                view.hideProgress();
                view.setAlerts(alerts);
                view.showSnack(String.valueOf(alerts.size()));
            }
        });
    }

    @Override
    public void onApiError() {

    }
}
