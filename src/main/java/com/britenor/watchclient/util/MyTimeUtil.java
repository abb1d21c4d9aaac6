/*
 * Compares date and time strings by parsing them with a new SimpleDateFormat on each call.
 * compareDate and compareDate2 share one helper that returns 1, -1 or 0. timeBefore is a strict
 * earlier-than check for clock times.
 */
package com.britenor.watchclient.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class MyTimeUtil {
    /**
     * 比较 yyyy-MM-dd 日期：date1 早于 date2 返回1，晚于返回-1，相同或无法解析返回0
     */
    public static int compareDate(String date1, String date2) {
        return compare("yyyy-MM-dd", date1, date2);
    }

    /**
     * 同 compareDate，格式 yyyy-MM-dd HH:mm:ss
     */
    public static int compareDate2(String date1, String date2) {
        return compare("yyyy-MM-dd HH:mm:ss", date1, date2);
    }

    /**
     * HH:mm 格式，startTime 早于 endTime 返回 true
     */
    public static boolean timeBefore(String startTime, String endTime) {
        try {
            // Creating a formatter per call means no SimpleDateFormat instance is shared between
            // threads.
            SimpleDateFormat format = new SimpleDateFormat("HH:mm");
            // Strictly earlier: "09:00" against "09:00" gives false, while "09:00" against "18:30"
            // gives true.
            return format.parse(startTime).before(format.parse(endTime));
        } catch (ParseException e) {
            return false;
        }
    }

    private static int compare(String pattern, String date1, String date2) {
        try {
            SimpleDateFormat format = new SimpleDateFormat(pattern);
            Date d1 = format.parse(date1);
            Date d2 = format.parse(date2);
            if (d1.before(d2)) {
                return 1;
            } else if (d1.after(d2)) {
                return -1;
            }
        } catch (ParseException e) {
            //无法解析时视为相同
        }
        // Equal instants and parse failures both end here, so callers cannot tell a bad string
        // from a tie by looking at the result.
        return 0;
    }
}
