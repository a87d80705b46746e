package velrenix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.Log;

import androidx.fragment.app.DialogFragment;

import velrenix.R;
import velrenix.data.models.Filters;

import java.util.ArrayList;

/**
 * Multi-choice dialog over Filters. Ticking or unticking an item writes the flag back to its
 * Filters object in the argument list.
 */
public class ChooseFilterDialog extends DialogFragment {

    private static final String TAG = "ChooseFilterDialog";

    public interface OnFilterListListener {
        void onFilterListPicked(String array);
    }

    private ArrayList mSelectedItems;
    private OnFilterListListener callback;

    public static ChooseFilterDialog newInstance (ArrayList<Filters> model, String title) {
        ChooseFilterDialog dialog = new ChooseFilterDialog();
        Bundle args=new Bundle();
        args.putSerializable("filters", model);
        args.putString("title", title);
        dialog.setArguments(args);

        Log.d(TAG, "SingleChoiceItemDialog Models Array  " + model.toString());

        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Use the Builder class for convenient dialog construction

        callback = (OnFilterListListener) getActivity();
        // Starts with the indices of the items that arrive checked, so they can be unticked.
        mSelectedItems = new ArrayList();

        final ArrayList<Filters> dataArray = (ArrayList<Filters>)getArguments().getSerializable("filters");
        final String title = getArguments().getString("title");

        String[] filterNames = new String[dataArray.size()];
        boolean[] flags = new boolean[dataArray.size()];

        for (int i = 0; i < dataArray.size(); i++) {
            filterNames[i] = String.valueOf(dataArray.get(i).getName());
            flags[i] = dataArray.get(i).isChecked();
            if (flags[i]) mSelectedItems.add(i);
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(title)
                .setMultiChoiceItems(filterNames, flags, new DialogInterface.OnMultiChoiceClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int index, boolean isChecked) {

                        if (isChecked) {
                            // If the user checked the item, add it to the selected items
                            dataArray.get(index).setChecked(true);
                            mSelectedItems.add(index);

                        } else if (mSelectedItems.contains(index)) {
                            dataArray.get(index).setChecked(false);
                            // Else, if the item is already in the array, remove it
                            mSelectedItems.remove(Integer.valueOf(index));
                        }
                    }
                })
                // Set the action buttons
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    // Sends the list's toString: the items that arrived checked, then the newly
                    // ticked in tick order. Ticking 2 then 0 sends "[2, 0]"; nothing ticked "[]".
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // User clicked OK, so return the mSelectedItems results
                        // to the component that opened the dialog
                        callback.onFilterListPicked(mSelectedItems.toString());
                    }
                })
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        // null marks Cancel, which keeps it apart from "[]" for OK with nothing
                        // ticked.
                        callback.onFilterListPicked(null);
                    }
                });

        return builder.create();
    }
}
