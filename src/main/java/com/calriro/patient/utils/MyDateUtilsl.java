/*
 * Formats the current time, or an epoch timestamp, as "yyyy-MM-dd HH:mm:ss" in the default time
 * zone; each call builds its own formatter.
 */
package com.calriro.patient.utils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class MyDateUtilsl {
    private SimpleDateFormat sdf = null;

    public static String getCurrentDate() {
        Date currentTime = new Date();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf1.format(currentTime);
    }

    /**
     * time is in milliseconds, so 0 gives "1970-01-01 00:00:00" when the zone is UTC.
     */
    public static String getServerDate(long time) {
        Date serverTime = new Date(time);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return sdf2.format(serverTime);
    }

}
