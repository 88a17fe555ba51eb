package com.example.sharedlogic.models;

public class Constants {
    public static final long FASTEST_INTERVAL = 400;
    public static final int FASTEST_INTERVAL_IN_SECONDS = 1;
    /**
     * Multiply seconds by this to get milliseconds, e.g. 1 s gives 1000 ms.
     */
    public static final int MILLISECONDS_PER_SECOND = 1000;
    public static final String SHARE_URL = " https://sharing.example";

}
