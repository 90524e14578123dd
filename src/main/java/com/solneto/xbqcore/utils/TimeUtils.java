/*
 * Gives the current time, or the current time shifted by a count of calendar units.
 */
package com.solneto.xbqcore.utils;

import com.solneto.xbqcore.constants.TimeUnitEnum;

import java.util.Calendar;
import java.util.Date;

public class TimeUtils {

    public static Date now() {
        return new Date();
    }

    /**
     * 当前时间之后 amount 个 unit 的时间
     */
    public static Date getTimeAfterNow(int amount, TimeUnitEnum unit) {
        // Calendar uses the default time zone, so day, week and month steps follow the local
        // calendar. A negative amount moves back in time.
        Calendar calendar = Calendar.getInstance();
        switch (unit) {
            case MINUTE:
                calendar.add(Calendar.MINUTE, amount);
                break;
            case HOUR:
                calendar.add(Calendar.HOUR_OF_DAY, amount);
                break;
            case DAY:
                calendar.add(Calendar.DAY_OF_MONTH, amount);
                break;
            case WEEK:
                calendar.add(Calendar.WEEK_OF_YEAR, amount);
                break;
            case MONTH:
                // Month and year steps clamp the day: one month after 31 January lands on the last
                // day of February.
                calendar.add(Calendar.MONTH, amount);
                break;
            case YEAR:
                calendar.add(Calendar.YEAR, amount);
                break;
        }
        return calendar.getTime();
    }
}
