/*
 * Captures a handwritten signature for an operation and saves it through SignInteractor. The save
 * and clear buttons follow the pad's state: drawing enables both, and clearing disables both.
 * Saving passes the transparent bitmap, the operation ID and the form date to the interactor. When
 * the interactor finishes, it calls onSave, which returns to PreopActivity. The host activity is
 * locked to landscape while this view exists.
 */
package velrenix.ui.admin.preop.Sign;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.github.gcacace.signaturepad.views.SignaturePad;

import velrenix.R;
import velrenix.ui.admin.preop.PreopActivity;

public class SignFragment extends Fragment implements SignView.View {

    private static final String TAG = "SignFragment";


    private static final String ARGUMENT_FORM_DATE = "FORM_DATE";
    private static final String ARGUMENT_OPE_ID = "OPE_ID";


    private String form_date;
    private int ope_id;

    private Button saveButton, clearButton;
    private SignaturePad signaturePad;

    private SignInteractor myInteractor;


    /**
     * Storing the values in the arguments Bundle lets them survive fragment recreation;
     * onCreateView reads them back.
     */
    public static SignFragment newInstance(String form_date, int ope_id) {

        Bundle arguments = new Bundle();
        arguments.putInt(ARGUMENT_OPE_ID, ope_id);
        arguments.putString(ARGUMENT_FORM_DATE, form_date);

        SignFragment fragment = new SignFragment();
        fragment.setArguments(arguments);

        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View root = inflater.inflate(R.layout.preop_sign_frag, container, false);

        // getArguments is dereferenced without a check, so this fragment must be built through
        // newInstance.
        form_date = getArguments().getString(ARGUMENT_FORM_DATE);
        ope_id = getArguments().getInt(ARGUMENT_OPE_ID);

        // We set the interactor to view
        myInteractor = new SignInteractor(getContext(), this);

        // Graphic controls instantiation
        signaturePad = root.findViewById(R.id.signaturePad);
        saveButton = root.findViewById(R.id.drawSaveButton);
        clearButton = root.findViewById(R.id.drawClearButton);

        // The orientation request applies to the whole host activity, not only to this fragment.
        getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);

        signaturePad.setOnSignedListener(new SignaturePad.OnSignedListener() {
            @Override
            public void onStartSigning() {

            }

            @Override
            public void onSigned() {
                // Both buttons become usable once a stroke is complete, and both go back to
                // disabled in onClear.
                saveButton.setEnabled(true);
                clearButton.setEnabled(true);
            }

            @Override
            public void onClear() {
                saveButton.setEnabled(false);
                clearButton.setEnabled(false);
            }
        });

        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The transparent variant leaves the area outside the strokes see-through instead
                // of filled with the pad's background.
                Bitmap signatureBitmap = signaturePad.getTransparentSignatureBitmap();

                myInteractor.save(signatureBitmap, ope_id, form_date);
            }
        });

        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the pad fires the listener's onClear, which disables both buttons.
                signaturePad.clear();
            }
        });

        return root;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onSave() {
        // Called by SignInteractor after the PNG is written and the repository call returns.
        Intent i = new Intent( getActivity(), PreopActivity.class);
        startActivity(i);
        getActivity().finish();
    }
}
