package com.lc.lovewords.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * 1714550400000 gives "2024-05-01 16:00" in UTC+8.
     */
    public static String getTimeYYYYmmddhhmmByLong(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }

    /**
     * Turns a Chronometer text, "MM:SS" or "H:MM:SS", into minutes and seconds: "1:02:05" gives
     * "62:05".
     */
    public static String getTimeMMSSByString(String time) {
        int seconds = 0;
        for (String part : time.trim().split(":")) {
            seconds = seconds * 60 + Integer.parseInt(part.trim());
        }
        return String.format(Locale.CHINA, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
