package com.brivono.test.util;

import java.util.Locale;

/**
 * Formats durations for display.
 */
public class TimeConversionUtil {

    /**
     * "mm:ss" under an hour, "h:mm:ss" from an hour on; e.g. 65000 gives "01:05" and 3725000
     * gives "1:02:05". A negative duration counts as 0.
     */
    public static String getTimeStringFromMilliseconds(long milliseconds) {
        long seconds = Math.max(0, milliseconds) / 1000;
        long hours = seconds / 3600;
        long minutes = (seconds % 3600) / 60;
        if (hours > 0) {
            return String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds % 60);
        }
        return String.format(Locale.US, "%02d:%02d", minutes, seconds % 60);
    }
}
