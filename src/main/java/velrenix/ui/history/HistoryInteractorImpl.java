/*
 * Connects the history presenter to RepositoryRgImpl. Presenter requests go straight to the
 * repository, which answers through this object's ApiPresenter callbacks. OnResponse parses the
 * JSON according to the request code and hands the model to the presenter. OnError only notifies
 * the presenter.
 */
package velrenix.ui.history;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import velrenix.data.RepositoryRgImpl;
import velrenix.data.models.Alerts;
import velrenix.data.models.HistoryCount;
import velrenix.data.source.remote.ApiPresenter;

import java.util.Arrays;
import java.util.List;

public class HistoryInteractorImpl implements  HistoryView.Interactor, ApiPresenter {

    private RepositoryRgImpl api;
    private HistoryView.Presenter presenter;
    private Context context;

    HistoryInteractorImpl(HistoryView.Presenter presenter, Context context) {
        this.presenter = presenter;
        this.context = context;
        // The repository is given this object as its callback target, so replies to all three
        // requests arrive in OnResponse or OnError.
        this.api = new RepositoryRgImpl(this.context, this);
    }


    @Override
    public void getHistory(String vehicleId, String datefrom, String dateto) {
        api.getHistory(vehicleId,
                datefrom,
                dateto);
    }

    @Override
    public void getAlerts(String vehicleId, String datefrom, String dateto) {
        api.getAlerts(vehicleId,
                datefrom, dateto);
    }

    @Override
    public void getFilters(String vehicleId) {
        api.getFilterList(vehicleId);
    }

    @Override
    public void OnResponse(String response, int total, int request_code) {
        final GsonBuilder builder = new GsonBuilder();
        final Gson g = builder.create();
        // Code 1 is parsed as a HistoryCount and code 5 as an array of Alerts. Any other code is
        // ignored, and the presenter hears nothing.
        switch (request_code){
            case 1:
                HistoryCount history = g.fromJson(response, HistoryCount.class);
                presenter.setHistory(history);
                break;
            case 5:
                // Arrays.asList wraps the parsed array in a fixed-size list, so adding or removing
                // items throws.
                List<Alerts> alerts = Arrays.asList(g.fromJson(response, Alerts[].class));
                presenter.setAlerts(alerts);
                break;
        }

    }

    @Override
    public void OnError() {
        presenter.onApiError();
    }
}
