/*
 * Static formatters for recording names and the player's position label, using the US locale so
 * digits stay ASCII.
 */
package com.torbeto.NativeModule.VoiceRecord;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtils {

    /**
     * A file name from the current time, e.g. "20170501_132005".
     */
    public static String getTimestamp() {
        return new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
    }

    /**
     * Milliseconds as "mm:ss", e.g. 65000 gives "01:05".
     */
    public static String convertMilliSecondToMinute2(int milliSecond) {
        int seconds = milliSecond / 1000;
        // Minutes aren't wrapped into hours, so 3725000 ms gives "62:05".
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }
}
