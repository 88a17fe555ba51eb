/*
 * Shared static values: timing constants, a GPX timestamp formatter fixed to UTC, and a base
 * string for sharing links.
 */
package com.example.sharedlogic.models;

import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

public class Constants {
    public static final long FASTEST_INTERVAL = 400;
    public static final int FASTEST_INTERVAL_IN_SECONDS = 1;
    public static final int MILLISECONDS_PER_SECOND = 1000;
    /**
     * The GPX time format, as LocationObject writes it (UTC).
     */
    public static final SimpleDateFormat gpxDateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
    static {
        // Without this the formatter would print device-local time, while the pattern's literal
        // 'Z' claims UTC.
        gpxDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
    }
    public static final String SHARE_URL = " https://sharing.example";

}
