/*
 * Turns a seconds timestamp given as a string into either an expiry check against the current
 * clock or a formatted date string.
 */
package com.frame.mhy.taolumodule.util;

import android.text.TextUtils;

import com.frame.mhy.netutil.LogUtil;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class TimeUtil {
    private static final String tag = "TimeUtil";
    private static final long DAY = 24 * 3600 * 1000;
    private static final long HOUR = 3600 * 1000;
    private static final long MIN = 60 * 1000;
    private static final long TEN_SEC = 10 * 1000;
    private static final long SEC = 1 * 1000;

    public static boolean isExpired(String sec){
        // Null, empty or unparsable input leaves ret true, so it counts as expired.
        boolean ret = true;
        LogUtil.i(tag, "sec = " + sec);
        if(!TextUtils.isEmpty(sec)){
            try {
                // The cast applies before the multiply, so fractional seconds are dropped: "1.9"
                // becomes 1, then 1000 ms.
                long milli = (long) Double.parseDouble(sec) * 1000;
                ret = milli < System.currentTimeMillis();
            } catch (Exception e){
                e.printStackTrace();
            }
        }
        return ret;
    }

    public static String createTimeFormat(String format, String sec) {
        String value = "";
        try {
            // A null or unparsable sec, or an invalid pattern in formatDateTimeFormat, throws and
            // is caught below, and the empty string is returned.
            long milli = (long) Double.parseDouble(sec) * 1000;
            value = formatDateTimeFormat(format, milli);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    private static String formatDateTimeFormat(String format, long aMillis) throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(aMillis));
        SimpleDateFormat df = new SimpleDateFormat(format);
        return df.format(calendar.getTime());
    }
}
