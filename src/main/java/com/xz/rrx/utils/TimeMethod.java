package com.xz.rrx.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * A span of seconds split into hours, minutes and seconds, and time text for files.
 */
public class TimeMethod {
    public int mSpanHour;
    public int mSpanMinute;
    public int mSpanSecond;

    public static TimeMethod timeSpanSecond(long seconds) {
        TimeMethod ts = new TimeMethod();
        ts.mSpanHour = (int) (seconds / 3600);
        ts.mSpanMinute = (int) (seconds % 3600 / 60);
        ts.mSpanSecond = (int) (seconds % 60);
        return ts;
    }

    /** For example "2016-05-12 14:35:09". */
    public static String getTimeStrFromMillis(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date(millis));
    }
}
