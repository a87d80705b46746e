/*
 * Turns the filter bar's choices into date strings: today and yesterday come back directly from
 * the device clock, while the calendar choice returns nothing and defers to the picker dialog.
 */
package velrenix.util;

import android.app.Activity;
import android.content.Context;

import velrenix.ui.TimeDateFragment;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Dates for the bottom filter bar, as "yyyy-MM-dd". The calendar entry opens the date picker; the
 * picked date reaches the activity through its TimeDateFragment.OnTimePickedListener.
 */
public class BottomTimeFilter {

    private Context context;

    public BottomTimeFilter(Context context) {
        this.context = context;
    }

    public String filterToday() {
        return format(Calendar.getInstance());
    }

    public String filterYesterday() {
        Calendar calendar = Calendar.getInstance();
        // add on DAY_OF_MONTH carries across month and year boundaries, so on 1 March it yields
        // the last day of February.
        calendar.add(Calendar.DAY_OF_MONTH, -1);
        return format(calendar);
    }

    /**
     * TimeDateFragment is a platform DialogFragment, so it goes through the platform manager.
     */
    public void filterCalendar() {
        // The cast requires that the context passed in was an Activity; an application context
        // throws ClassCastException here.
        new TimeDateFragment().show(((Activity) context).getFragmentManager(), "datePicker");
    }

    private String format(Calendar calendar) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(calendar.getTime());
    }
}
