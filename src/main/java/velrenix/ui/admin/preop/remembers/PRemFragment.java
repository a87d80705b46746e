/*
 * Displays one reminder screen as a list and decides what the action button does. On creation it
 * reads its arguments, builds a PRemPresenter, sets the title and asks for the stored reminders;
 * the presenter answers through onGetRemembers, which installs the adapter. Edits come back
 * through onFillRemember, which maintains filledFields, the list of row descriptions that have a
 * date. The button compares that list against the row count before moving on to the next screen or
 * to the form.
 */
package velrenix.ui.admin.preop.remembers;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import velrenix.R;
import velrenix.ui.admin.preop.form.PFormActivity;
import velrenix.ui.admin.preop.models.data_remembers;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PRemFragment  extends Fragment implements PRemView.View {

    private static final String TAG = "PRemFragment";
    private static final String ARGUMENT_CAR_ID = "CAR_ID";
    private static final String ARGUMENT_DRIVER_ID = "DRIVER_ID";
    private static final String ARGUMENT_SCREEN_INDEX = "SCREEN_INDEX";
    private static final String ARGUMENT_FORM_DATE = "FORM_DATE";

    private int maxFields;
    private TextView premTitle;
    private RecyclerView myRecyclerView;
    private PRemAdapter myAdapter;
    private List<data_remembers> remembers;
    private PRemView.Presenter presenter;
    private Button btnAction;
    private int screenIndex, car_id, driver_id;
    private String form_date;
    private ArrayList<String> filledFields;
    private boolean running;
    ProgressBar progressBar;

    /**
     * Arguments travel in a Bundle so they survive when the system recreates the fragment without
     * this factory.
     */
    public static PRemFragment newInstance(int car, int driver, int index, String form_date) {

        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_CAR_ID, car);
        arguments.putInt(ARGUMENT_DRIVER_ID, driver);
        arguments.putInt(ARGUMENT_SCREEN_INDEX, index);
        arguments.putString(ARGUMENT_FORM_DATE, form_date);
        PRemFragment fragment = new PRemFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.preop_start_remember_frag, container, false);
        running = true;
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());

        car_id = getArguments().getInt(ARGUMENT_CAR_ID);
        driver_id = getArguments().getInt(ARGUMENT_DRIVER_ID);
        screenIndex = getArguments().getInt(ARGUMENT_SCREEN_INDEX);
        form_date = getArguments().getString(ARGUMENT_FORM_DATE);
        // Created before the presenter is asked for reminders, because the presenter's
        // onGetRemembers already calls onFillRemember for rows that have stored dates.
        filledFields = new ArrayList<String>();

        progressBar = root.findViewById(R.id.progress);

        premTitle = root.findViewById(R.id.prem_title);
        btnAction = root.findViewById(R.id.btnPRem_action);

        myRecyclerView = root.findViewById(R.id.prem_list);
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setLayoutManager(layoutManager);

        // The presenter picks this screen's fields from screenIndex, so it must exist before the
        // title and reminders are requested.
        presenter = new PRemPresenter(getActivity(), this, root, screenIndex, car_id, driver_id);

        premTitle.setText(presenter.getScreenTitle());

        // Cargar la recordación del vehículo y el empleado a la vista de preoperacional, que queda en la interface Interactor
        presenter.getRemembers(car_id, driver_id);

        // On the last screen, index 2 with the current fields, the button starts the form; on any
        // earlier screen it moves to the next one.
        int stringBtTitle = presenter.getScreensMaxId() == screenIndex ? R.string.btn_start : R.string.next;

        btnAction.setText(stringBtTitle);

        maxFields = 0;

        btnAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                AlertDialog.Builder alert_start;
                // Every row must be filled first: screen 1 has six rows, so six distinct
                // descriptions must be in filledFields.
                if (filledFields.size() < remembers.size()){
                    Toast.makeText(getContext(), R.string.fill_the_fields, Toast.LENGTH_SHORT).show();
                }
                else if (screenIndex < presenter.getScreensMaxId()){
                    intent = new Intent(getContext(), PRemActivity.class);
                    intent.putExtra("car", car_id);
                    intent.putExtra("driver", driver_id);
                    intent.putExtra("screenIndex", screenIndex+1);
                    intent.putExtra("date", form_date);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    getContext().startActivity(intent);
                    getActivity().finish();
                }
                else{
                    alert_start = new AlertDialog.Builder(getContext());
                    alert_start
                            .setIcon(R.drawable.ic_announcement_black_24dp)
                            .setTitle(R.string.starting_form)
                            .setMessage(R.string.preop_do_you_want_proceed)
                            .setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                @SuppressLint("WrongConstant")
                                @Override
                                public void onClick(DialogInterface dialog, int which) {

                                    // Launches the form with the same car, driver and form date,
                                    // under the extra name form_date rather than date, then
                                    // finishes the host.
                                    Intent intent = new Intent(getContext(), PFormActivity.class);
                                    intent.putExtra("car", car_id);
                                    intent.putExtra("driver", driver_id);
                                    intent.putExtra("form_date", form_date);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    getActivity().setResult(2);
                                    startActivityForResult(intent, 2);
                                    getActivity().finish();

                                }
                            })
                            .setNegativeButton("No", null)
                            .show();
                }
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }

    @Override
    public void onGetRemembers(List<data_remembers> list) {
        // Kept for the button check; the presenter builds one row per field of this screen, so the
        // count matches that screen.
        remembers = list;
        maxFields = list.size();
        // A new adapter is made on every delivery, so a repeated delivery replaces the rows
        // entirely.
        myAdapter = new PRemAdapter(getActivity(), list, presenter, car_id, driver_id, form_date);
        myRecyclerView.setAdapter(myAdapter);
    }

    /**
     * Keyed by description. A null or empty date removes an existing entry; a description not yet
     * listed is added whenever its date is neither null nor empty.
     */
    public void onFillRemember(data_remembers remember){
        Boolean hasTheField = false;
        String fieldDesc = remember.getDesc();
        String fieldDate = remember.getDate();

        // Iterator.remove is used because removing from the list inside the loop would otherwise
        // raise ConcurrentModificationException; every matching entry goes when the date is empty.
        Iterator<String> iterator = filledFields.iterator();
        while (iterator.hasNext()) {
            if(iterator.next().equals(fieldDesc)){
                hasTheField = true;
                if ((fieldDate == null) || (fieldDate.isEmpty())){
                    iterator.remove();
                }
            }
        }
        // For example, a first date for "SOAT" adds it, clearing the field removes it, and
        // entering a date again adds it back.
        if (!hasTheField & (fieldDate != null) && !fieldDate.isEmpty()){
            filledFields.add(fieldDesc);
        }
    }

}
