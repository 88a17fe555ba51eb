/*
 * Loads two asset fonts into static fields; init must run first, or both fields stay null.
 */
package com.brivono.test.utils;

import android.content.Context;
import android.graphics.Typeface;

public class TypefaceHolder {


    public static Typeface tfBold;
    public static Typeface tfReg;
    public static void init(Context c) {
        tfBold = Typeface.createFromAsset(c.getAssets(), "tfbold.otf");
        tfReg = Typeface.createFromAsset(c.getAssets(), "tf.otf");
    }
}
