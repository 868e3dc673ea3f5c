/*
 * Formats entry times for the logger lists. Year and day of year are compared in the default time
 * zone, which picks "HH:mm:ss" or "MM-dd HH:mm:ss".
 */
package com.lorsator.logger.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class LoggerTimeUtil {

    /**
     * Time of day for today's entries, with the date for older ones.
     */
    public static String dynamicTimeFormat(long time) {
        Calendar now = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTimeInMillis(time);
        // The year is compared too, so the same calendar day a year earlier still shows its date.
        boolean today = now.get(Calendar.YEAR) == then.get(Calendar.YEAR)
                && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR);
        return new SimpleDateFormat(today ? "HH:mm:ss" : "MM-dd HH:mm:ss", Locale.getDefault()).format(then.getTime());
    }
}
