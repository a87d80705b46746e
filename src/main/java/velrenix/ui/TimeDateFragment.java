/*
 * Lets the user pick a date, starting at today, and hands it to the host activity as a yyyy-MM-dd
 * string through OnTimePickedListener. The activity must implement that interface, because
 * onCreateDialog casts to it.
 */
package velrenix.ui;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;
import android.widget.DatePicker;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class TimeDateFragment extends DialogFragment implements
        DatePickerDialog.OnDateSetListener {

    private static final String TAG = "RG";

    public interface OnTimePickedListener {
        void onTimePicked(String dateTime);
    }

    private OnTimePickedListener mCallback;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        mCallback = (OnTimePickedListener) getActivity();

        // Use the current date as the default date in the picker
        final Calendar c = Calendar.getInstance();
        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);

        // Create a new instance of DatePickerDialog and return it
        return new DatePickerDialog(getActivity(), this, year, month, day);
    }

    public void onDateSet(DatePicker view, int year, int month, int day) {

        int dia = view.getDayOfMonth();
        int mes = view.getMonth();
        int anio = view.getYear();

        Calendar c = Calendar.getInstance();
        // The picker's month is zero-based like Calendar's, so it is passed as is; the current
        // time of day is kept in c but dropped by the format.
        c.set(anio,mes,dia);

        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        // MM prints month index 2 as 03, and dd pads day 7 to 07.
        String formattedDate = df.format(c.getTime());

        mCallback.onTimePicked(formattedDate);
    }
}
