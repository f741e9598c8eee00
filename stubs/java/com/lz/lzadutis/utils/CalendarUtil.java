// Stand-in for the maker's ad SDK date helper (com.lz.lzadutis, not served here).
package com.lz.lzadutis.utils;

import java.util.Calendar;

public class CalendarUtil {
    // Calendar days (local time) from fromMillis to toMillis; from 0 it is the days since 1970, a large number.
    public static int getDayDiffer(long fromMillis, long toMillis) {
        return (int) Math.round((startOfDay(toMillis) - startOfDay(fromMillis)) / 86400000.0);
    }

    private static long startOfDay(long millis) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(millis);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
