/*
 * Shows the checklist and drives it through a PFormPresenter created with the car, driver and
 * date. The presenter is started with newForm(ope_id) and answers through the View callbacks:
 * onNewForm sets the title, onGetItems and onGetFilledItems build the list, onNewItemFilled counts
 * answers, and onCloseForm moves on. The action button is tinted with the primary colour only when
 * the count of filled items equals the item total. Tapping it closes the form in that state and
 * shows a toast otherwise. Closing opens SignActivity with the operation ID and date.
 */
package velrenix.ui.admin.preop.form;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import velrenix.R;
import velrenix.ui.admin.preop.Sign.SignActivity;
import velrenix.ui.admin.preop.models.data_form;
import velrenix.ui.admin.preop.models.rel_categories_items;

import java.util.List;

public class PFormFragment extends Fragment implements PFormView.View {

    private static final String TAG = "PFormFragment";

    private static final String ARGUMENT_CAR_ID = "CAR_ID";
    private static final String ARGUMENT_DRIVER_ID = "DRIVER_ID";
    private static final String ARGUMENT_OPE_ID = "OPE_ID";
    private static final String ARGUMENT_FORM_DATE = "FORM_DATE";


    /**
     * countItemsFilled counts answered items, and maxItems is the size of the loaded item list;
     * the action button compares the two.
     */
    private int countItemsFilled, maxItems;

    private String form_date;

    private Toolbar toolbar;
    private List<rel_categories_items> items;

    private int car_id, driver_id, ope_id;
    private RecyclerView myRecyclerView;
    private PFormAdapter myAdapter;

    private PFormView.Presenter presenter;
    private FloatingActionButton btnAction;

    private int primaryColor, disabledColor;

    ProgressBar progressBar;


    public static PFormFragment newInstance(int car_id, int driver_id, String date, int ope_id) {

        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_CAR_ID, car_id);
        arguments.putInt(ARGUMENT_DRIVER_ID, driver_id);
        arguments.putInt(ARGUMENT_OPE_ID, ope_id);
        arguments.putString(ARGUMENT_FORM_DATE, date);

        PFormFragment fragment = new PFormFragment();
        fragment.setArguments(arguments);

        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.preop_form_frag, container, false);

        LinearLayoutManager myLayoutManager = new LinearLayoutManager(getActivity());

        car_id = getArguments().getInt(ARGUMENT_CAR_ID);
        driver_id = getArguments().getInt(ARGUMENT_DRIVER_ID);
        form_date = getArguments().getString(ARGUMENT_FORM_DATE);
        ope_id = getArguments().getInt(ARGUMENT_OPE_ID);
        countItemsFilled = 0;

        progressBar = root.findViewById(R.id.pform_progress);

        // The toolbar belongs to PFormActivity's layout, not to this fragment's view.
        toolbar = (Toolbar) getActivity().findViewById(R.id.toolbar_tab_pform);

        btnAction = root.findViewById(R.id.btnPForm_action);
        myRecyclerView = root.findViewById(R.id.pform_list);
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setLayoutManager(myLayoutManager);

        primaryColor = Color.argb(255, 17,29,91);
        disabledColor = Color.argb(255, 235,235,235);

        // Only the icon drawable is dimmed here; the button background is tinted once items
        // arrive.
        btnAction.getDrawable().setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);

        presenter = new PFormPresenter( getActivity(), this, car_id, driver_id, form_date);
        presenter.newForm(ope_id);


        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // For example, with 12 items, 12 answers call closeForm, while 11 show the toast.
                if (countItemsFilled == maxItems) {
                    presenter.closeForm();
                }
                else {
                    Toast toast = Toast.makeText( getContext(), R.string.empty_fields_yet,Toast.LENGTH_LONG);
                    toast.show();
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }


    @Override
    public void onGetItems(List<rel_categories_items> itemsData) {

        items = itemsData;
        maxItems = itemsData.size();

        if (countItemsFilled == maxItems)
            btnAction.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        else
            btnAction.getBackground().setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);

        // The new adapter starts every item at 0; saved answers are applied in onGetFilledItems.
        myAdapter = new PFormAdapter(getActivity(), itemsData, presenter);
        myRecyclerView.setAdapter(myAdapter);
    }


    @Override
    public void onGetFilledItems(List<data_form> filledItem) {

        // This rebuilds the adapter from the list stored by onGetItems, so that callback must
        // arrive first. The count is reset to the number of saved answers, for example 5.
        myAdapter = new PFormAdapter(getActivity(), items, presenter);
        myAdapter.setFilledItems(filledItem);
        countItemsFilled = filledItem.size();
        myRecyclerView.setAdapter(myAdapter);
    }


    @Override
    public void onNewForm(int ope_id) {

        // An ID of 57 gives the title "#57". The field is also updated because onCloseForm sends
        // it to SignActivity.
        String title = "#" + ope_id;
        this.ope_id = ope_id;
        toolbar.setTitle(title);
    }


    @Override
    public void onNewItemFilled(Boolean fill) {

        // We update the counter
        if (fill)
            countItemsFilled++;

        // If there's enough items filled, we activate the button
        if (countItemsFilled == maxItems)
            btnAction.getBackground().setColorFilter(primaryColor, PorterDuff.Mode.SRC_IN);
        else
            btnAction.getBackground().setColorFilter(disabledColor, PorterDuff.Mode.SRC_IN);
    }

    @Override
    public void onCloseForm() {
        Intent i = new Intent( getContext(), SignActivity.class);
        // These keys match the "ope_id" and "ope_date" extras that SignActivity reads.
        i.putExtra("ope_id", ope_id);
        i.putExtra("ope_date", form_date);
        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(i);
        // Finishing this screen means back from the signature screen cannot return to this form.
        getActivity().finish();
    }
}
