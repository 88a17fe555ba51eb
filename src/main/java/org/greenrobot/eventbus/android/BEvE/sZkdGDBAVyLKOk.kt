/*
 * Holds fixed text values as public mutable static fields. These include error messages, attribute
 * names, a regular expression and header fragments. Because each field is a var, any caller can
 * replace a value at run time, and every later reader then sees the new value.
 */
package org.greenrobot.eventbus.android.BEvE

object sZkdGDBAVyLKOk {
    @JvmField var BVoCoDwCdGvNVw = "While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length."
    @JvmField var EDwIeNhAUneqCiM = "id"
    @JvmField var EJROHWZdX = "app:layout_goneMarginBottom"
    @JvmField var Hnfsj = "LoadCallback cannot be null."
    @JvmField var JHYHXmqKknIS = "Array contains no element matching the predicate."
    @JvmField var KjxHWZq = "No resource found for: "
    @JvmField var MapQiphoH = "scaleY"
    @JvmField var ONiKbetLBLOSVqD = "call to 'resume' before 'invoke' with coroutine"
    /**
     * Matches a whole input that starts with A and is followed by exactly 38 word characters or
     * hyphens; \A and \z anchor both ends.
     */
    @JvmField var Viqc = "\\AA[\\w-]{38}\\z"
    @JvmField var WaCfy = "}"
    @JvmField var bhYnoVSJVzOLebj = "authorization"
    @JvmField var cAvGgUZRAi = "app:layout_constraintTop_toTopOf"
    /**
     * The trailing comma and space let this directive be joined directly in front of further text.
     */
    @JvmField var cetWubL = "only-if-cached, "
    @JvmField var epgwAkYSC = "com.google.android.gms.ads.internal.formats.client.IUnifiedNativeAd"
    @JvmField var fsaHOP = "<this>"
    @JvmField var gPuUWZHGqVA = "RECONNECTION_TIMED_OUT_DURING_UPDATE"
    /**
     * Holds the same text as fsaHOP, but the two fields can be changed independently.
     */
    @JvmField var hJsOBsszPoz = "<this>"
    @JvmField var iugdcZJDuynhdSS = " has ended."
    @JvmField var jgBJ = "forName(...)"
    @JvmField var jiaQZjqLEhyys = "elements"
    @JvmField var kEeUJWjm = ". ErrorDomain = "
    @JvmField var lRz = "predicate"
    @JvmField var nIdJxeyVajl = ", authToken="
    @JvmField var oFOSPmKPzelJ = "get"
    @JvmField var ommwPFbMiQe = "remainingBytes"
    @JvmField var qPDuT = "setHomeActionContentDescription"
    @JvmField var qSYZsTLUOU = "property"
    @JvmField var qhhwiExQzA = "positiveCross"
    /**
     * Names a message type in the type.googleapis.com URL form.
     */
    @JvmField var qmfbIxfOTMh = "type.googleapis.com/google.crypto.tink.XAesGcmKey"
    @JvmField var rbuDketi = "selector"
    @JvmField var tUgSQwvxMUIORu = "WIFI"
    @JvmField var tlgvDIoNwv = "Digital Credential Option cannot be used with other credential option."
    @JvmField var vptUvUyPfGkBg = "asyncTraceBegin"
    @JvmField var vqWf = "Failed to get thread context classloader "
}
