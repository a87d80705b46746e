/*
 * Shows a titled list of commands and reports the tapped row's index to the host activity. The
 * host activity must implement OnCommandListener, because onCreateDialog casts getActivity to it.
 * newInstance stores the raw strings and the title as fragment arguments. onCreateDialog reads
 * them back and shows only the text before each string's first colon.
 */
package velrenix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

public class ChooseCommandDialog extends DialogFragment {

    private final static String TAG = "RG ChooseCommandDialog";

    public interface OnCommandListener {
        void onCommandPicked(int position);
    }

    private OnCommandListener callback;

    public static ChooseCommandDialog newInstance (ArrayList<String> array, String title) {
        ChooseCommandDialog dialog = new ChooseCommandDialog();
        Bundle args=new Bundle();
        args.putSerializable("data", array);
        args.putString("title", title);
        dialog.setArguments(args);

        Log.d(TAG, "ChooseCommandDialog Models Array  " + array.toString());

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        // Instantiate the OnCommandListener so we can send events to the host
        callback = (OnCommandListener) getActivity();

        // Reads back the list that newInstance stored under "data", so the fragment has to be
        // built through newInstance.
        ArrayList<String> dataArray = (ArrayList<String>)getArguments().getSerializable("data");
        String title = getArguments().getString("title");

        String[] items = new String[dataArray.size()];

        for (int i = 0; i < dataArray.size(); i++) {
            // The label is the part before the first colon: "Reboot:12" shows as "Reboot", and a
            // string without a colon shows whole.
            items[i] = String.valueOf(dataArray.get(i).split(":")[0]);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title).setItems(items, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // which is the row index, the same as the index in the original list, so the host
                // can look up the full string.
                callback.onCommandPicked(which);
            }
        });
        // Create the AlertDialog object and return it
        return builder.create();
    }
}
