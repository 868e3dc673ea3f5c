package com.lorsator.picker.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A calendar day, written and read as "yyyy-MM-dd".
 */
public class XTime {
    private final Calendar calendar = Calendar.getInstance();

    public XTime() {
    }

    /**
     * An empty string gives today; any other text must start with a "yyyy-MM-dd" date.
     */
    public XTime(String s) {
        if (s != null && !s.isEmpty()) {
            try {
                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
                format.setLenient(false);
                calendar.setTime(format.parse(s));
            } catch (ParseException e) {
                throw new IllegalArgumentException(e);
            }
        }
    }

    public Calendar getCalendar() {
        return calendar;
    }

    public String formatStaticDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(calendar.getTime());
    }

    /**
     * Days from this date to today: 3 for three days ago, -3 for three days ahead.
     */
    public int toNowDate() {
        return (int) ((utcDay(Calendar.getInstance()) - utcDay(calendar)) / (24 * 60 * 60 * 1000L));
    }

    private static long utcDay(Calendar c) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        utc.clear();
        utc.set(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        return utc.getTimeInMillis();
    }
}
