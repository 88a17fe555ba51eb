package com.brivono.test.utils

import android.util.Log

/** Debug log lines of the app, under one tag. */
object AppLogger {
    private const val TAG = "MyLocation"

    @JvmStatic
    fun log(message: String) {
        Log.d(TAG, message)
    }
}
