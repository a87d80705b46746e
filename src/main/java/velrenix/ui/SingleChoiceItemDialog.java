/*
 * Shows a titled list of strings and reports the index of the tapped one to the host activity. The
 * activity must implement OnSingleItemListener, because onCreateDialog casts getActivity to it.
 * newInstance saves the list and title as fragment arguments under "models" and "title", and
 * onCreateDialog reads them back under the same keys to build the rows.
 */
package velrenix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class SingleChoiceItemDialog extends DialogFragment {

    private static final String TAG = "SingleChoiceItemDialog";

    public interface OnSingleItemListener {
        void onSingleItemPicked(int position);
    }

    private OnSingleItemListener callback;

    public static SingleChoiceItemDialog newInstance (ArrayList<String> array, String title) {
        SingleChoiceItemDialog dialog = new SingleChoiceItemDialog();
        Bundle args=new Bundle();
        args.putStringArrayList("models", array);
        args.putString("title", title);
        dialog.setArguments(args);

        Log.d(TAG, "SingleChoiceItemDialog Models Array  " + array.toString());

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        // Instantiate the OnSingleItemListener so we can send events to the host
        callback = (OnSingleItemListener) getActivity();

        ArrayList<String> devices = getArguments().getStringArrayList("models");
        String title = getArguments().getString("title");

        // Rows show the strings unchanged and in list order, so the index sent back matches the
        // list position.
        String items[] = devices.toArray(new String[devices.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // A plain item list closes the dialog as soon as a row is tapped, with no OK
                // button.
                callback.onSingleItemPicked(which);
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
