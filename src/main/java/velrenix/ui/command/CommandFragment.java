/*
 * Shows the remote commands for one unit and lets the user send them, acting as the View for the
 * presenter. onCreateView reads movil and model from the arguments, creates CommandPresenterImpl
 * and asks it to load the commands. onApiSuccess stores the list, enables the CDI field, shows the
 * CDI container if any command needs a password, and installs an adapter with protected commands
 * locked. Every edit of the CDI field goes to presenter.validateCdi. The answer comes back through
 * setValidateCdi, which rebuilds the adapter with the new flag. The running flag keeps showMsg
 * quiet after onDestroy.
 */
package velrenix.ui.command;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.textfield.TextInputEditText;

import velrenix.R;
import velrenix.data.models.RemoteCommand;

import java.util.List;

public class CommandFragment extends Fragment implements CommandView.View {

    private static final String TAG = "CommandFragment";
    private static final String ARGUMENT_MOVIL = "MOVIL_ID";
    private static final String ARGUMENT_MODEL = "model";

    private ProgressDialog progressDialog;
    private ProgressBar progressBar;
    private FloatingActionButton cdiHelpButton;
    private RecyclerView myRecyclerView;
    private TextInputEditText field_cdi;
    private TextView movilName;
    private LinearLayout container_cdi;
    private CommandAdapter myAdapter;
    private CommandView.Presenter presenter;

    private String model;
    private String movil;
    private List<RemoteCommand> commands;

    private boolean running;

    /**
     * Arguments in a Bundle survive fragment recreation, unlike constructor parameters, so movil
     * and model travel this way and are read back in onCreateView.
     */
    public static CommandFragment newInstance(String movil, String model) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_MOVIL, movil);
        arguments.putString(ARGUMENT_MODEL, model);
        CommandFragment fragment = new CommandFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    /**
     * The framework recreates fragments through this public no-argument constructor, and state
     * comes back only through the arguments.
     */
    public CommandFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.command_frag, container, false);

        // Set to true when the view is created and to false in onDestroy. showMsg checks it so
        // that callbacks arriving late show no snackbar.
        running = true;
        // The presenter gets root so that it can hide the keyboard from it after a valid CDI.
        presenter = new CommandPresenterImpl(getActivity(), this, root);

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity());

        model = getArguments().getString(ARGUMENT_MODEL);
        movil = getArguments().getString(ARGUMENT_MOVIL);

        progressBar = (ProgressBar) root.findViewById(R.id.progress);
        container_cdi = (LinearLayout) root.findViewById(R.id.ly_cdi_container);
        field_cdi = (TextInputEditText) root.findViewById(R.id.field_cdi);
        movilName = (TextView) root.findViewById(R.id.movilId);
        cdiHelpButton = (FloatingActionButton) root.findViewById(R.id.floatbtn_cdi_info);

        myRecyclerView = (RecyclerView) root.findViewById(R.id.rv_list);
        myRecyclerView.setHasFixedSize(true);
        myRecyclerView.setLayoutManager(layoutManager);

        // The field stays disabled until the command list arrives, because setValidateCdi builds
        // an adapter from commands, which is still null before onApiSuccess.
        field_cdi.setEnabled(false);
        field_cdi.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Validation runs on every keystroke. Each call ends in setValidateCdi or noCdi,
                // so the adapter may be rebuilt once per character typed.
                presenter.validateCdi(s.toString());
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        cdiHelpButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(getContext(), "El CDI es la contrase\u00f1a de env\u00edo", Toast.LENGTH_LONG).show();
            }
        });

        movilName.setText(movil);

        // Get commands
        presenter.getCommand(movil, model);

        return root;
    }

    @Override
    public void showProgress() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideProgress() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void showDialogProgress() {
        // Indeterminate and not cancelable, so the dialog stays up until hideDialogProgress runs
        // on send success or on an API error.
        progressDialog = ProgressDialog.show(getActivity(),"", getResources().getString(R.string.dialog_progress_sending),true ,false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setCancelable(false);
        progressDialog.show();
    }

    @Override
    public void hideDialogProgress() {
        // The null check covers an API error that arrives before any send dialog was created.
        if (progressDialog != null)
            progressDialog.dismiss();
    }

    @Override
    public void showSnack(String commandCount) {
        // For example, a commandCount of "5" gives "5 " followed by the popup_menu_command text.
        String message = commandCount + " " + getResources().getString(R.string.popup_menu_command);
        Snackbar.make(myRecyclerView, message, Snackbar.LENGTH_LONG).show();
    }

    @Override
    public void showMsg(String message) {
        if (running){
            Snackbar.make(myRecyclerView, message, Snackbar.LENGTH_LONG).show();
        }
    }

    @Override
    public void setValidateCdi(boolean isValid) {
        // A new adapter is required because isActive is fixed per adapter. For example, a matching
        // CDI builds one in which protected commands are enabled.
        myAdapter = new CommandAdapter(getActivity(), commands, presenter, model, movil, isValid);
        if (!isValid){
            field_cdi.setError(getResources().getString(R.string.command_cdi_error));
        } else {
            field_cdi.setError(null);
        }
        myRecyclerView.setAdapter(myAdapter);
    }

    @Override
    public void noCdi() {
        Toast.makeText(getActivity(), R.string.cdi_no_asign, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onApiSuccess(List<RemoteCommand> commands) {
        this.commands = commands;
        Boolean showCDIContainer = false;
        // A single protected command is enough to show the CDI container.
        for (int i = 0; i < commands.size(); i++){
            if (commands.get(i).getPassword()){
                showCDIContainer = true;
            }
        }
        field_cdi.setEnabled(true);
        setCdiContainerVisibility(showCDIContainer);
        // The list starts with isActive false, so protected commands stay locked until a CDI
        // validates.
        myAdapter = new CommandAdapter(getActivity(), commands, presenter, model, movil, false);
        myRecyclerView.setAdapter(myAdapter);
    }

    @Override
    public void setCdiContainerVisibility(Boolean visibility) {
        // The current visibility is compared first, so the help button is changed only when the
        // container actually changes state.
        int container_cdi_visibility = container_cdi.getVisibility();
        if(visibility) {
            if(container_cdi_visibility != View.VISIBLE) {
                container_cdi.setVisibility(View.VISIBLE);
                cdiHelpButton.setVisibility(View.VISIBLE);
            }
        } else {
            if(container_cdi_visibility != View.GONE) {
                container_cdi.setVisibility(View.GONE);
                cdiHelpButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onApiErrorGet() {

    }

    @Override
    public void onApiError() {
        Toast.makeText(getActivity(), getResources().getString(R.string.api_error),Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        running = false;
    }
}
