package com.brivono.test.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Dates as the app shows them, in the form LocationObject uses for a place's time.
 */
public class DateFormatUtils {

    public static String dateToString(Date date) {
        return new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(date);
    }
}
