/*
 * Shows the authorization list on the second tab inside a pull-to-refresh RecyclerView. A pull
 * asks the host, cast to OnTabCommunication in onAttach, to reload. The host hands data back
 * through setAutMc, which builds a new adapter for a non-empty list or shows a snackbar for an
 * empty one. Scroll state is saved in onPause and restored after each new adapter is set.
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
import velrenix.data.models.MCAuthObject;
import velrenix.util.Config;

import java.util.List;

public class MCAuthFragment extends Fragment {
    private static final String TAG = "MCAuthFragment";
    private static Config config = new Config();
    Context context;
    private RecyclerView recyclerView;
    /**
     * The pull distance needed to start a refresh, passed to setDistanceToTriggerSync.
     */
    private static final int REFRESH_TRIGGER_DISTANCE = 300;
    private OnTabCommunication onCommunication;
    private MCAuthAdapter myAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * Layout manager scroll state, saved in onPause and reapplied when a new list is set.
     */
    private Parcelable state;
    private SwipeRefreshLayout swipeContainer;

    public MCAuthFragment(Context context) {
        this.context = context;
    }

    /**
     * Used by the fragment manager when it re-creates the fragment; onCreateView takes the context
     * from the host activity.
     */
    public MCAuthFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Replaces the context with the host activity, so the view is built the same way whichever
        // constructor made the fragment.
        context = getActivity();
        View rootView = inflater.inflate(R.layout.history_frag, container, false);

        recyclerView = rootView.findViewById(R.id.rv_list_vehicle_info);
        swipeContainer = rootView.findViewById(R.id.swiperefresh_info);
        swipeContainer.setDistanceToTriggerSync(REFRESH_TRIGGER_DISTANCE);
        mLayoutManager = new LinearLayoutManager(context);
        recyclerView.setLayoutManager(mLayoutManager);
        // Seeds state from the fresh layout manager, so a list delivered before the first onPause
        // restores the top position.
        state = mLayoutManager.onSaveInstanceState();
        mLayoutManager.onRestoreInstanceState(state);

        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                onCommunication.onRefreshHistory();
            }
        });
        return rootView;
    }

    public void setAutMc(List<MCAuthObject> auth) {
        // Posted to the UI thread, which needs the fragment attached so that getActivity returns
        // its host.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Stops the spinner when a pull-to-refresh is answered with data.
                if (swipeContainer.isRefreshing()) {
                    swipeContainer.setRefreshing(false);
                }
                if (auth.size() > 0) {
                    // A new adapter for each delivery also drops any filter typed earlier, and the
                    // restore below returns to the saved scroll position.
                    myAdapter = new MCAuthAdapter(context, auth);
                    recyclerView.setAdapter(myAdapter);
                    mLayoutManager.onRestoreInstanceState(state);
                } else {
                    // On an empty list the previous adapter and its rows stay in place.
                    Snackbar.make(recyclerView, R.string.auth_device_no_pending, Snackbar.LENGTH_SHORT).show();
                }
            }
        });
    }

    public void queryAuthList(String query) {
        // myAdapter exists only after a non-empty setAutMc; until then there is nothing to filter.
        if (myAdapter != null) {
            myAdapter.getFilter().filter(query);
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // Fails with a clear message when the host activity does not implement
            // OnTabCommunication.
            onCommunication = (OnTabCommunication) context;
        } catch (ClassCastException e) {
            throw new ClassCastException(context + " must implement OnTabCommunication");
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Released here, so the host is no longer referenced once the fragment is detached.
        onCommunication = null;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Captures the scroll position, which setAutMc reapplies when a list comes back on return.
        state = mLayoutManager.onSaveInstanceState();
    }
}
