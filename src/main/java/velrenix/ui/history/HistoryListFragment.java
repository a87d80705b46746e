/*
 * Shows either history records or alerts in one RecyclerView with pull-to-refresh. The activity
 * pushes results in through setHistory or setAlerts, and each call swaps in a new adapter. A pull
 * asks the HistoryView.View to reload through getFilterNavigationPosition, so the new data comes
 * back through the same setters. Both setters need onCreateView to have run first, because they
 * use the views it stores.
 */
package velrenix.ui.history;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import velrenix.R;
import velrenix.data.models.Alerts;
import velrenix.data.models.HistoryCount;

import java.util.List;

public class HistoryListFragment extends Fragment
{
    private static final String TAG = "HistoryListFragment";
    /**
     * Pull distance given to setDistanceToTriggerSync, which takes pixels.
     */
    private static final int REFRESH_TRIGGER_DISTANCE = 300;
    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeContainer;
    /**
     * Receives refresh requests. It is set by the constructor or, when still null, in onAttach.
     */
    private HistoryView.View view;

    public HistoryListFragment() {
    }

    public HistoryListFragment(HistoryView.View v) {
        view = v;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Re-created by the system, it takes the host activity, which is the view.
        if (view == null) view = (HistoryView.View) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.history_frag, container, false);

        recyclerView = view.findViewById(R.id.rv_list_vehicle_info);
        swipeContainer = view.findViewById(R.id.swiperefresh_info);
        swipeContainer.setDistanceToTriggerSync(REFRESH_TRIGGER_DISTANCE);


        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The spinner is stopped at once rather than when data arrives, so the setters'
                // isRefreshing checks normally find it already off.
                swipeContainer.setRefreshing(false);
                HistoryListFragment.this.view.getFilterNavigationPosition();
            }
        });
        return view;
    }

    public void setHistory(HistoryCount history){
        // A fresh adapter replaces whatever list was shown, so switching between history and
        // alerts needs no separate clearing step.
        HistoryAdapter mAdapter = new HistoryAdapter(history);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        if (swipeContainer.isRefreshing()){
            swipeContainer.setRefreshing(false);
        }
    }

    public void setAlerts(List<Alerts> alerts){
        AlertsAdapter mAdapter = new AlertsAdapter(alerts);
        recyclerView.setAdapter(mAdapter);

        if (swipeContainer.isRefreshing()){
            swipeContainer.setRefreshing(false);
        }
    }
}
