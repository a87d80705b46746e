/*
 * Hosts the history list with pull-to-refresh. A pull calls the host activity's onRefreshHistory,
 * and the host later passes the records to setList, which installs a fresh HistoryTabAdapter and
 * stops the refresh spinner. The host must implement OnTabCommunication, which onAttach checks.
 * setList needs onCreateView to have run, because it uses the recycler and swipe views created
 * there.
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

import velrenix.OnTabCommunication;
import velrenix.R;
import velrenix.data.models.History;
import velrenix.util.Config;

import java.util.ArrayList;

public class TabHistoryFragment extends Fragment {

    private static final String TAG = "TabHistoryFragment";
    private static final int REFRESH_TRIGGER_DISTANCE = 300; // in pixels
    private OnTabCommunication onCommunication;
    private SwipeRefreshLayout swipeContainer;
    private RecyclerView recyclerView;
    private static Config config = new Config();

    private Context context;

    public TabHistoryFragment() {
    }

    /**
     * The context passed here is replaced by getActivity() in onCreateView, so the no-argument
     * path ends in the same state.
     */
    public TabHistoryFragment(Context context) {
        this.context = context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The activity is needed here because the adapter built in setList casts this context to
        // OnTabCommunication.
        this.context = getActivity();

        final View rootView = inflater.inflate(R.layout.history_frag, container, false);
        recyclerView = rootView.findViewById(R.id.rv_list_vehicle_info);

        swipeContainer = rootView.findViewById(R.id.swiperefresh_info);
        swipeContainer.setDistanceToTriggerSync(REFRESH_TRIGGER_DISTANCE);

        // use a linear layout manager
        LinearLayoutManager rvLayoutManager = new LinearLayoutManager(context);
        // The layout manager has to be set before setList runs, because the adapter only adds its
        // load-more listener when it finds a LinearLayoutManager.
        recyclerView.setLayoutManager(rvLayoutManager);

        // Setup refresh listener which triggers new data loading
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onCommunication.onRefreshHistory();
            }
        });

        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Fails at attach time with a message that names the context, instead of failing later on
        // the first refresh.
        try {
            onCommunication = (OnTabCommunication) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnTabCommunication");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Clearing the reference on detach keeps the detached fragment from holding on to the
        // activity.
        onCommunication = null;
    }

    public void setList(ArrayList<History> list) {
        // Each call builds a new adapter, which starts with loading false and replaces the old
        // scroll listener, so each delivered list can request one more page.
        HistoryTabAdapter mAdapter = new HistoryTabAdapter(context, list, recyclerView);
        recyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        // The spinner started by a pull only stops when data arrives here.
        if (swipeContainer.isRefreshing()) {
            swipeContainer.setRefreshing(false);
        }
    }

}
