/*
 * Keeps a second set of shared text values as public static fields of one object, which callers
 * read and reassign directly. With no methods, the only state is these fields, set from their
 * literals when the object is first used.
 */
package com.google.android.play.integrity.internal.gJS

object Vlcv {

    @JvmField var BzOepkpEOZSE = "policy"

    /**
     * Begins with a comma and contains a newline, so text joined after it continues on a new line
     * with a leading space.
     */
    @JvmField var CfMidvMxwytLC = ", \n tokenBinding="

    @JvmField var DSIGWCyONU =
        "Chip does not support multi-line text"

    @JvmField var DZzlxXgKgAz = ", "

    @JvmField var DuHoqwi = "SHA512withRSA"

    @JvmField var EICkrUwAkvgL =
        "gads:bg_banner_destroy:enabled"

    @JvmField var EjkWWxqirp =
        "Can't make a decor toolbar out of "

    /**
     * The backslash stops the dollar sign from starting a string template, so the stored value is
     * the literal text this$0.
     */
    @JvmField var FMhtREOddaB = "this\$0"

    @JvmField var FlyaNWxGfkoxY =
        "gads:cache:max_concurrent_downloads"

    @JvmField var GQscUo = ",\n"

    @JvmField var GqHZNVizSfQHFNO = "originalRequest"

    @JvmField var LItMYA = "unexpected error."

    @JvmField var MQSTl = "Array is empty."

    /**
     * Holds the same text as ayLriffyOATu in rxDGoriTLoDB but in a separate field, so changing one
     * does not change the other.
     */
    @JvmField var OmoNfRrWEyMrOF =
        "call to 'resume' before 'invoke' with coroutine"

    @JvmField var PMzOLDKXogYH =
        "certificate binder is null"

    @JvmField var PeQwwsJUUt =
        "android-platform"

    @JvmField var TZngSennm =
        "gads:native:enable_enigma_watermarking"

    /**
     * yxxnpSV holds the same word. Each is its own field and can be reassigned independently.
     */
    @JvmField var TxRKNlkxpSWo = "postfix"

    @JvmField var UsIDllB = "expires_in"

    @JvmField var XFpruhXiCMJq = "intent"

    @JvmField var aZJJegBb = "[DEFAULT]"

    @JvmField var cUOkWsIeNYH = "base64"

    @JvmField var cfkavQslq = "AGGREGATION_COUNT"

    @JvmField var frBksZyaPMEsDaV = "called getBitmap() on "

    @JvmField var guLR = "activity"

    @JvmField var hFtFzY = "viewTransitionOnCross"

    @JvmField var iSxlts = "FIXED32_LIST"

    @JvmField var iguLFYUZGq =
        "getSelectedCategories(...)"

    @JvmField var jdJsDpHUFEGf = "[Gap: length=0.0]"

    @JvmField var kbaW = "substring(...)"

    @JvmField var nOLI = "NonDisposableHandle"

    @JvmField var okqcKXdmq = "indices"

    @JvmField var qOvswDZCkh =
        "android.appwidget.action.APPWIDGET_UPDATE"

    @JvmField var rAIOc = "<this>"

    @JvmField var rdSAzZ = "zzg"

    @JvmField var sKTDGE = "armIndex"

    @JvmField var seLkoxZwpKI =
        "Step must be greater than Int.MIN_VALUE to avoid overflow on negation."

    @JvmField var tjCvcwDg = "end"

    @JvmField var uGXcL = "pivotY"

    @JvmField var uHHtGRPl = "h"

    @JvmField var xlrJasO = "surface_tint"

    @JvmField var ygzY = "addSuppressed"

    @JvmField var yxxnpSV = "postfix"
}
