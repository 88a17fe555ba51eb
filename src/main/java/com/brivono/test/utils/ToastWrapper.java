/*
 * Shows long toasts from string resources through a static context that init must set first; each
 * new toast cancels the one before it.
 */
package com.brivono.test.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastWrapper {

    private static Context mContext;
    private static Toast toast;

    public static void init(Context pContext) {
        mContext = pContext;
    }

    public static void showToast(int pRes) {
        if (toast != null) toast.cancel();
        toast = Toast.makeText(mContext, pRes, Toast.LENGTH_LONG);
        toast.show();
    }
}
