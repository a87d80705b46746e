package velrenix.ui;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.TimePicker;

import androidx.fragment.app.DialogFragment;

import java.util.Calendar;

/**
 * Time picker that passes hour and minute to the listener handed to the constructor.
 */
public class HoursFragment extends DialogFragment implements TimePickerDialog.OnTimeSetListener {

    private static final String TAG = "HoursFragment";

    public interface OnHourPickedListener {
        void onHourPicked(int hours, int minute);
    }

    private OnHourPickedListener mCallback;

    public HoursFragment() {
    }

    public HoursFragment(OnHourPickedListener mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Re-created by the system (rotation, process restore), it has no listener to answer to.
        if (mCallback == null) dismiss();
        // Use the current time as the default values for the picker
        final Calendar c = Calendar.getInstance();
        // HOUR_OF_DAY is 0–23, which TimePickerDialog expects whether it shows 12- or 24-hour
        // format.
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        // Create a new instance of TimePickerDialog and return it
        return new TimePickerDialog(getActivity(), this, hour, minute,
                DateFormat.is24HourFormat(getActivity()));
    }

    /**
     * hourOfDay is 0–23 even when the picker displays AM/PM.
     */
    public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
        mCallback.onHourPicked(hourOfDay, minute);
    }
}
