/*
 * Shows the history of pre-operation forms in a pull-to-refresh list and pushes pending data
 * through its own presenter. Every refresh, whether on first display, a pull or the upload button,
 * asks for the history and starts sendForms. After that, each presenter callback starts the next
 * step: sending forms leads to sending filled items, then remembers, then one more history load.
 * Each history result stops the spinner, replaces the list adapter and shows the upload button if
 * any form has status false.
 */
package velrenix.ui.admin.preop;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import velrenix.R;
import velrenix.ui.admin.preop.models.rel_history_forms;

import java.util.List;

public class PreopHistoryFragment extends Fragment implements PreopView.HistoryView {
    private static final int REFRESH_TRIGGER_DISTANCE = 300;
    private PreopView.View view;
    private PreopView.Presenter presenter;

    private RecyclerView myRecyclerView;
    private PreopHistoryAdapter myAdapter;
    private List<rel_history_forms> items;
    private FloatingActionButton btnUpload;
    private SwipeRefreshLayout swipeContainer;
    private Context context;

    /**
     * The empty constructor lets the fragment manager re-create the fragment; a fragment made this
     * way has no view set.
     */
    public PreopHistoryFragment() {
    }

    public PreopHistoryFragment(PreopView.View mView) {
        this.view = mView;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The presenter exists only from this point on, so getHistoryList does nothing until the
        // view has been built.
        presenter = new PreopPresenterImpl(PreopHistoryFragment.this, getContext());
        this.context = getContext();
        View rootView = inflater.inflate(R.layout.preop_history_frag, container, false);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        myRecyclerView = rootView.findViewById(R.id.phis_list);
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setLayoutManager(layoutManager);

        btnUpload = rootView.findViewById(R.id.btnPHis_Upload);
        // Stays hidden until a history result contains a form whose status is false.
        btnUpload.setVisibility(View.INVISIBLE);

        // Swipe refresh section
        swipeContainer = rootView.findViewById(R.id.his_swipeRefresh);
        // Sets how far the list must be pulled before a refresh starts.
        swipeContainer.setDistanceToTriggerSync(REFRESH_TRIGGER_DISTANCE);
        swipeContainer.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.getHistoryList();
                presenter.sendForms();
            }
        });
        // Shows the spinner for the load started below; onGetHistoryList turns it off.
        swipeContainer.setRefreshing(true);

        btnUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Ignore clicks while a refresh is already running
                if (!swipeContainer.isRefreshing()) {
                    presenter.getHistoryList();
                    presenter.sendForms();
                    swipeContainer.setRefreshing(true);
                }
            }
        });

        presenter.getHistoryList();
        presenter.sendForms();

        return rootView;
    }

    /**
     * The host must be PreopActivity for the tab switch to work. On the first result items is
     * still null, so the switch only happens on later loads whose count differs.
     */
    @Override
    public void onGetHistoryList(List<rel_history_forms> result) {
        // Switch to the history tab when the number of forms changed
        if (items != null && items.size() != result.size()) {
            ((PreopActivity) getActivity()).goToHistoric();
        }

        items = result;
        swipeContainer.setRefreshing(false);

        for (rel_history_forms item : result) {
            Boolean syncStatus = item.getOpe_status();
            // A null status is skipped; only false marks a form that still needs uploading.
            if (syncStatus != null && syncStatus == false) {
                btnUpload.setVisibility(View.VISIBLE);
                break;
            }
        }

        // Each result gets a fresh adapter instead of updating the old one.
        myAdapter = new PreopHistoryAdapter(getActivity(), items, presenter);
        myRecyclerView.setAdapter(myAdapter);
    }

    @Override
    public void onSendRemembers() {
        presenter.getHistoryList();
    }

    @Override
    public void onSendForms() {
        presenter.sendFilledItems();
    }

    @Override
    public void onSendFilledItems() {
        presenter.sendRemembers();
    }

    /**
     * Guarded because the activity calls this on every resume, possibly before onCreateView has
     * created the presenter.
     */
    public void getHistoryList() {
        if(presenter != null) {
            presenter.getHistoryList();
        }
    }
}
