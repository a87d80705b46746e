/*
 * Shows the last check time and the totals of cars, drivers, categories and items, with a button
 * to download updates. Each view creation asks the presenter for the counters. An empty last check
 * time starts a download by itself, and a finished download fetches the counters again. Two flags
 * drop repeated counter and download requests, and progress is shown through the host view.
 */
package velrenix.ui.admin.preop;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import velrenix.R;
import velrenix.ui.admin.preop.models.view_counters;

import java.util.List;

public class PreopUpdates extends Fragment implements PreopView.UpdatesView {
    private View rootView;
    private PreopView.Presenter presenter, mainPresenter;
    private PreopView.View view;
    Button preop_update;
    /**
     * isSearching guards counter requests and isDownloading guards downloads, so a second click or
     * call while a request is pending does nothing.
     */
    boolean isSearching, isDownloading;
    TextView txtLastCheck, txtTotalCars, txtTotalDrivers, txtTotalCategories, txtTotalItems;

    public PreopUpdates() {
    }

    public PreopUpdates(PreopView.View view) {
        this.view = view;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created by the framework without the host: the host activity is the PreopView.View.
        if (view == null) view = (PreopView.View) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The presenter gets this fragment as its updates view, so its counter and update
        // callbacks land here.
        presenter = new PreopPresenterImpl(PreopUpdates.this, getContext());
        rootView = inflater.inflate(R.layout.preop_updates, container, false);
        preop_update = rootView.findViewById(R.id.btnPreopUpdatesDownload);
        preop_update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getUpdates();
            }
        });

        txtLastCheck = rootView.findViewById(R.id.preop_u_last_time);
        txtTotalCars = rootView.findViewById(R.id.preop_u_cars);
        txtTotalDrivers = rootView.findViewById(R.id.preop_u_drivers);
        txtTotalCategories = rootView.findViewById(R.id.preop_u_categories);
        txtTotalItems = rootView.findViewById(R.id.preop_u_items);

        // Reset on every view creation so the counters are fetched again.
        isSearching = false;
        getCounters();
        Log.d("MY_TAG", "..............................MARLO");
        return rootView;
    }

    /**
     * isSearching is cleared only by onGetCounter; hideProgress does not touch it, so it stays set
     * until the counters arrive.
     */
    void getCounters() {
        if (!isSearching) {
            isSearching = true;
            view.showProgress();
            presenter.getCounters();
        }
    }

    /**
     * isDownloading starts false by field default. Further clicks are ignored until onGetUpdates
     * or hideProgress (an error or an empty answer) clears it.
     */
    void getUpdates() {
        if (!isDownloading) {
            isDownloading = true;
            view.showProgress();
            presenter.getUpdates();
        }
    }

    @Override
    public void onGetUpdates() {
        isDownloading = false;
        // A finished download refreshes the totals shown.
        getCounters();
    }

    @Override
    public void onGetCounter(String lastCheck, List<view_counters> counters) {
        isSearching = false;
        view.hideProgress();
        txtLastCheck.setText(lastCheck);
        // An empty last check time is read as no data downloaded yet, so a download starts. When
        // it finishes, onGetUpdates fetches the counters again.
        if (lastCheck.length() == 0) {
            getUpdates();
        } else {
            // The totals are read by position: 0 cars, 1 drivers, 2 categories, 3 items. The list
            // therefore needs at least four entries.
            txtTotalCars.setText(String.valueOf(counters.get(0).getTotal()));
            txtTotalDrivers.setText(String.valueOf(counters.get(1).getTotal()));
            txtTotalCategories.setText(String.valueOf(counters.get(2).getTotal()));
            txtTotalItems.setText(String.valueOf(counters.get(3).getTotal()));
        }
    }

    @Override
    public void showProgress() {
        view.showProgress();
    }

    @Override
    public void hideProgress() {
        // Also ends a download that failed or returned nothing, so the button works again.
        isDownloading = false;
        view.hideProgress();
    }



}
