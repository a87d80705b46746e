/*
 * Shows the account details held in the session and a switch for whether the account is
 * remembered, as the view side of the profile screen. onCreateView builds a ProfilePresenterImpl
 * around this fragment, binds the text views, hides the reset rows and then asks the presenter to
 * load data; the presenter calls back synchronously into setInformation and setAccountSwitch.
 * resetFactory asks for confirmation in a dialog, then clears the session through the presenter
 * and opens the login screen.
 */
package velrenix.ui.profile;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import velrenix.R;
import velrenix.ui.login.LoginActivity;

public class ProfileFragment extends Fragment implements ProfileView.View {


    private TextView username,email,phone,userkey,expiration;
    private Switch mySwitch;
    private ProfilePresenterImpl presenter;

    public ProfileFragment newInstance(){
        return new ProfileFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.profile_frag, container, false);

        // The presenter is created before the views are bound, but its callbacks write to these
        // fields, so the loads below must come after the bindings.
        presenter = new ProfilePresenterImpl(getActivity(),ProfileFragment.this);

        username = root.findViewById(R.id.tv_user_name);
        email = root.findViewById(R.id.tv_email);
        phone = root.findViewById(R.id.tv_phoneuser);
        userkey = root.findViewById(R.id.tv_user_account);
        expiration = root.findViewById(R.id.tv_account_expided_at);
        mySwitch = root.findViewById(R.id.sw_remember_account);

        TextView accountReserTextView = root.findViewById(R.id.tv_account_reset_factory);
        RelativeLayout accountReserRelativeLayout = root.findViewById(R.id.rl_reset_factory);
        RelativeLayout titleReserRelativeLayout = root.findViewById(R.id.rl_title_reset_factory);

        // Both reset rows are hidden, so the reset option does not show on this screen.
        accountReserRelativeLayout.setVisibility(View.GONE);
        titleReserRelativeLayout.setVisibility(View.GONE);

        // Attached before getSaveAccount runs, so if the stored value differs from the layout's
        // initial state, setChecked fires this listener and writes the same value back to the
        // session.
        mySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                presenter.setSaveAccount(isChecked);
            }
        });


        /*
        * Load information in the view
        * */
        presenter.getAccountInformation();
        presenter.getSaveAccount();

        return root;
    }

    public void resetFactory(){

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(R.string.dialog_reset_factory_title)
                .setMessage(R.string.dialog_reset_factory_message)
                .setPositiveButton(getActivity().getResources().getString(R.string.dialog_prompt_ok), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The session is cleared before the login screen starts.
                        presenter.resetFactory();
                        Intent intent = new Intent(getActivity(), LoginActivity.class);
                        startActivity(intent);
                    }
                }).setNegativeButton(getActivity().getResources().getString(R.string.dialog_prompt_cancel), new DialogInterface.OnClickListener() {
            // Left empty, so this button only closes the dialog.
            public void onClick(DialogInterface dialog, int which) {

            }
        }).show();
    }

    @Override
    public void setInformation(String fullname, String emailUser, String telefono, String key, String expiracion) {
        username.setText(fullname);
        email.setText(emailUser);
        phone.setText(telefono);
        userkey.setText(key);
        expiration.setText(expiracion);
    }

    @Override
    public void setAccountSwitch(boolean save) {
        mySwitch.setChecked(save);
    }


}
