/*
 * Decides whether a rating prompt may start by comparing a stored shown_times count in private
 * preferences against a limit chosen by an is_indo resource flag. A lazily created singleton loads
 * both; callers may change the limits, then query canInitRater or call setDoNotShow.
 */
package com.brivono.test.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivono.test.R;
import com.brivono.test.ui.LocationTestApplication;

public class RateUsManager {

    private static RateUsManager instance;
    private static SharedPreferences prefs;


    /**
     * Static, so every init overwrites it; if the resource lookup fails, it keeps its earlier
     * value, false at first.
     */
    private static boolean isIndonesia;

    private int indoTimes = 10;
    private int rateTimes = 6;

    private RateUsManager(Context context){
        try {
            prefs = context.getApplicationContext().getSharedPreferences("prefs", Context.MODE_PRIVATE);
        } catch (Exception e){
        }

        try {
            isIndonesia = context.getResources().getBoolean(R.bool.is_indo);
        } catch (Exception ignored){
        }
    }

    public static RateUsManager getInstance(){
        if(instance == null){
            RateUsManager.init(LocationTestApplication.getApp());
        }
        return instance;
    }

    public static void init(Context context){
        // Each call builds a new instance, so limits from setTimesToRate go back to 10 and 6.
        instance = new RateUsManager(context);
    }

    public void setTimesToRate(int indoTimes, int rateTimes){
        this.indoTimes = indoTimes;
        this.rateTimes = rateTimes;
    }

    public void setDoNotShow(){
        SharedPreferences.Editor editor = prefs.edit();

        // Stores one more than the Indonesia limit, whichever region applies.
        editor.putInt("shown_times", indoTimes+1);
        editor.apply();
    }

    public boolean canInitRater(){
        int shownTimes = prefs.getInt("shown_times", 0);
        boolean canInit = false;
        if(isIndonesia){
            if(shownTimes == 0 || shownTimes < indoTimes){
                canInit = true;
            }
        } else {
            // With the defaults, shown_times 5 is below 6 and gives true; 6 gives false.
            if(shownTimes == 0 || shownTimes < rateTimes){
                canInit = true;
            }
        }

        return canInit;
    }
}
