/*
 * Hosts the MC device list with pull-to-refresh and search. The host activity must implement
 * OnTabCommunication, which onAttach enforces. A pull calls its onRefreshHistory, and the host
 * later hands the results to setMcManager, which stops the spinner, installs a new adapter and
 * restores the saved scroll state. queryMCList forwards search text to the current adapter's
 * filter. The layout manager's state is kept in state on every scroll and on pause.
 */
package velrenix.ui.admin.mc;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.snackbar.Snackbar;

import velrenix.OnTabCommunication;
import velrenix.R;
import velrenix.data.models.MCDeviceObject;
import velrenix.util.Config;

import java.util.List;

public class MCDeviceFragment extends Fragment {
    private static final String TAG = "MCDeviceFragment";
    private static Config config = new Config();
    private Context context;

    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private MCDeviceAdapter myAdapter;
    /**
     * Pull distance passed to setDistanceToTriggerSync before a refresh starts.
     */
    private static final int REFRESH_TRIGGER_DISTANCE = 300;
    private SwipeRefreshLayout swipeContainer;
    private Parcelable state;
    private OnTabCommunication onCommunication;

    public MCDeviceFragment(Context context) {
        this.context = context;
    }

    /**
     * Used by the fragment manager when it re-creates the fragment; onCreateView takes the context
     * from the host activity.
     */
    public MCDeviceFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity replaces any context given to the constructor, so the no-argument
        // constructor also works.
        context=getActivity();
        View view = inflater.inflate(R.layout.history_frag, container, false);
        recyclerView = view.findViewById(R.id.rv_list_vehicle_info);
        swipeContainer = view.findViewById(R.id.swiperefresh_info);
        swipeContainer.setDistanceToTriggerSync(REFRESH_TRIGGER_DISTANCE);

        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // state starts as the empty list's layout state, so a restore in setMcManager is valid
        // even before any scroll.
        state = mLayoutManager.onSaveInstanceState();
        mLayoutManager.onRestoreInstanceState(state);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onCommunication.onRefreshHistory();
            }
        });

        recyclerView.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View view, int x, int y, int oldX, int oldY) {
                // Each scroll stores the current position, so a later adapter swap can return to
                // it.
                state = mLayoutManager.onSaveInstanceState();
                mLayoutManager.onRestoreInstanceState(state);
            }
        });

        return view;
    }

    public void setMcManager(final List<MCDeviceObject> device) {
        // Runs on the UI thread because the host may deliver data from another thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if(swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }

                    // A non-empty list always gets a fresh adapter, which shows the full list and
                    // drops any active search. An empty list keeps the previous adapter, if any,
                    // and only shows the pending message.
                    if (device.size() > 0) {
                        myAdapter = new MCDeviceAdapter(context, device);
                        recyclerView.setAdapter(myAdapter);
                        // Restoring after setAdapter keeps the user's scroll position across the
                        // adapter swap.
                        mLayoutManager.onRestoreInstanceState(state);
                    } else {
                        Snackbar.make(recyclerView, R.string.auth_device_mc_pending, Snackbar.LENGTH_SHORT).show();
                    }

            }
        });
    }

    /**
     * myAdapter stays null until setMcManager has received at least one device; until then there is
     * nothing to filter.
     */
    public void queryMCList(String query) {
        if (myAdapter != null) {
            myAdapter.getFilter().filter(query);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The cast checks the host contract at attach time, and a failure is rethrown with a
            // readable message.
            onCommunication = (OnTabCommunication) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnTabCommunication");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.onCommunication = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // mLayoutManager is created in onCreateView, so this relies on the view having been
        // created.
        state = mLayoutManager.onSaveInstanceState();
    }
}
