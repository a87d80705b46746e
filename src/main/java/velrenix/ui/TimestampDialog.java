/*
 * Builds a dialog that collects a start and an end time of day and returns them to the caller as
 * one comma-separated string. Tapping either time label opens a HoursFragment whose listener
 * writes the picked time into time_init or time_end and into the label. OK appends seconds to both
 * and passes the joined string to the OnTimestamp listener given in the constructor. Until picked,
 * the start is 00:00 and the end is the time the dialog was built.
 */
package velrenix.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import velrenix.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimestampDialog extends DialogFragment {

    private static final String TAG = "TimestampDialog";

    public interface OnTimestamp {
        void onTimestampPick(String timestamp);
    }

    /**
     * Set only through the constructor; the no-argument constructor leaves it null.
     */
    private OnTimestamp mCallback;
    TextView initHour, endHour;
    /**
     * time_end stays null until an end time is picked, and OK reads null as "use currentTime".
     */
    String time_init, time_end, currentTime;

    public TimestampDialog() {
    }

    public TimestampDialog(OnTimestamp mCallback) {
        this.mCallback = mCallback;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Re-created by the system (rotation, process restore), it has no listener to answer to.
        if (mCallback == null) dismiss();

        super.onCreate(savedInstanceState);

        final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        LayoutInflater inflater = getActivity().getLayoutInflater();
        final View view = inflater.inflate(R.layout.dialog_filter_hour, null);

        //set default value to 00:00
        time_init = "00:00";

        initHour = (TextView) view.findViewById(R.id.dialog_time_init);
        endHour = (TextView) view.findViewById(R.id.dialog_time_end);

        // set currentTime
        SimpleDateFormat df = new SimpleDateFormat("HH:mm");
        // Captured once when the dialog is built, so the default end time does not advance while
        // the dialog stays open.
        currentTime = df.format(new Date());

        // set Default Value
        endHour.setText(currentTime);

        initHour.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new HoursFragment(new HoursFragment.OnHourPickedListener() {
                    @Override
                    public void onHourPicked(int hours, int minute) {

                        String sMinute = String.valueOf(minute);
                        if (minute < 10) {
                            sMinute = "0" + minute;
                        }

                        // Minutes are padded and hours are not: 9 and 5 give "9:05", and 14 and 30
                        // give "14:30".
                        time_init = hours + ":" + sMinute;

                        initHour.setText(time_init);
                    }

                }).show(getFragmentManager(), "hoursInit");
            }
        });

        endHour.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                new HoursFragment(new HoursFragment.OnHourPickedListener() {
                    @Override
                    public void onHourPicked(int hours, int minute) {

                        String sMinute = String.valueOf(minute);
                        if (minute < 10) {
                            sMinute = "0" + minute;
                        }

                        // Uses the same format as the start time; once set, it replaces the
                        // currentTime default on OK.
                        time_end = hours + ":" + sMinute;

                        endHour.setText(time_end);
                    }

                }).show(getFragmentManager(), "hoursEnd");
            }
        });


        // Add action buttons
        builder.setView(view)
                .setPositiveButton(R.string.option_ok, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {

                        String temp_init = time_init + ":00";
                        String temp_currentTime = currentTime + ":00";

                        // With the defaults and the dialog opened at 14:30 this gives
                        // "00:00:00,14:30:00"; picking 9:05 as the end gives "00:00:00,9:05:00".
                        String timestamp = temp_init + "," + (time_end != null ? time_end + ":00" : temp_currentTime);

                        mCallback.onTimestampPick(timestamp);
                    }
                })
                .setNegativeButton(R.string.option_cancel, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Cancel only closes the dialog; the listener is not called.
                        TimestampDialog.this.getDialog().cancel();
                    }
                });

        return builder.create();
    }
}
