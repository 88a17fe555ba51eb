/*
 * Gson-mapped usage record: a long start time and four int counters, stored under the keys their
 * annotations name.
 */
package com.example.sharedlogic.models;

import com.google.gson.annotations.SerializedName;

public class UsageData {
    @SerializedName("startTime")
    public long startTime;
    @SerializedName("daysUsed")
    public int daysUsed;
    @SerializedName("timesUsed")
    public int timesUsed;
    @SerializedName("lastDayUsed")
    public int lastDayUsed;
    @SerializedName("timesUsedInADay")
    public int timesUsedInADay;
}
