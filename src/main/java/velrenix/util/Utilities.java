/*
 * Converts between timestamp strings, unix seconds and day counts in the device's default time
 * zone, creating a new SimpleDateFormat on each call, so no formatter state is shared between
 * threads.
 */
package velrenix.util;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class Utilities {

    /**
     * "yyyy-MM-dd HH:mm:ss" to unix seconds; 0 when it cannot be read.
     */
    public long timeStampToUnix(String timestamp) {
        try {
            // A null timestamp makes parse throw, so it also returns 0.
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(timestamp).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Unix seconds to the display form "dd/MM/yyyy HH:mm:ss".
     */
    public String unixToString(long unix) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm:ss", Locale.US).format(new Date(unix * 1000));
    }

    /**
     * Whole days from the date "yyyy-MM-dd" to today (0 for today, 1 for yesterday); 0 when the
     * date cannot be read.
     */
    public long dateCalculator(String date) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            long today = format.parse(format.format(new Date())).getTime();
            // Rounding absorbs daylight-saving days of 23 or 25 hours: 90000000 ms divided by
            // 86400000 is about 1.04, which rounds to 1. A date in the future gives a negative
            // count.
            return Math.round((today - format.parse(date).getTime()) / 86400000.0);
        } catch (Exception e) {
            return 0;
        }
    }
}
