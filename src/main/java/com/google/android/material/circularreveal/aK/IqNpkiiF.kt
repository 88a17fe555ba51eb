/*
 * Holds a fixed set of text values as mutable fields of a single Kotlin object, so every Kotlin or
 * Java caller in the process reads and writes the same copies. Each field starts with its literal
 * value when the object's class is initialized and afterwards keeps whatever was last assigned to
 * it. There are no methods, so no call order is required, and a read simply returns the current
 * value.
 */
package com.google.android.material.circularreveal.aK

object IqNpkiiF {
    @JvmField var AEFBBh = "predicate"
    @JvmField var BCZzjnAekTyHy = "timestamp"
    @JvmField var DNpQPnwDoV = "TLS_AES_128_CCM_SHA256"
    @JvmField var EgdRXW = "Dead object in prepareFromSearch."
    @JvmField var ITfeamzK = "Can't call getAction on BrowserActionItem with null action."
    @JvmField var IWpiwXxaFrjXcWt = ""
    @JvmField var JCLruiSzJeryA = "+-."
    /**
     * Several fields in this object hold the same text "<this>", but they are separate variables,
     * so assigning to one leaves the others unchanged.
     */
    @JvmField var JQu = "<this>"
    @JvmField var LXyJRBmEcTsf = "StringBuilder().apply(builderAction).toString()"
    @JvmField var MPonCgytSAXXtF = "ui"
    @JvmField var NVozODsLTIwVHcx = "key"
    @JvmField var OyN = "listener"
    @JvmField var PhVb = "str"
    @JvmField var QBShnFHavwjeUC = "Array contains no element matching the predicate."
    @JvmField var QZoFGmR = "RO"
    @JvmField var TWIHoWld = "<this>"
    /**
     * The backslash escapes the dollar sign, so the stored text begins with a literal $ and Kotlin
     * does not treat it as a string template.
     */
    @JvmField var UpyGbv = "\$this\$filterNotTo"
    @JvmField var WZcZUQ = "value"
    @JvmField var WeUawxEPZb = "<this>"
    @JvmField var XUcw = "\$this\$sortedDescending"
    @JvmField var XhZBiqgEiV = "predicate"
    @JvmField var YzgNNxOMDKm = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var ZDimzXbGEv = "\$this\$mapTo"
    @JvmField var azAtUFH = "REPLACE_WITH_APP_SECRET"
    @JvmField var blEVXkzuzZSNQ = "reason"
    @JvmField var cCsETVl = "]"
    @JvmField var caicCkrmt = "context"
    @JvmField var cnbsgKP = "&"
    @JvmField var fnttnTCT = "postfix"
    @JvmField var gCKM = "dex.time."
    @JvmField var iVhabaHcKX = "GoogleApiClientImpl"
    @JvmField var kKQtiveRnLlPPl = "callback may not be null."
    @JvmField var khcgmSqvj = "callback"
    @JvmField var kuBrUABz = "<this>"
    @JvmField var kxEtaryUzeARsXf = "common_google_play_services_invalid_account_title"
    @JvmField var kxGaBiDTypMAs = "XB"
    @JvmField var lSgsZirKdeynfc = "delete"
    @JvmField var lTVUjWQ = "The application is not licensed to the user."
    @JvmField var mHaFUQC = "]"
    @JvmField var nbWQXspn = "ComplexColorCompat"
    @JvmField var pOnFbzNNBxaiLqa = "() method"
    @JvmField var rzktWjRpLpaGPyN = "sdkVersion"
    @JvmField var tFxwxWKMg = "notification"
    @JvmField var tYgQveiBjyaszhG = "BillingLogger"
    @JvmField var udFQiGmExeB = "android.support.customtabs.trusted.SMALL_ICON"
    @JvmField var vKfaFPE = "<this>"
    @JvmField var wRuniXume = "<set-?>"
    @JvmField var wWvhOHqiIAKSb = "gads:webviewgone:new_onshow:enabled"
    @JvmField var xggTndYsj = "Suppliers.memoize("
    @JvmField var yjwYYQYts = "<this>"
    @JvmField var ykjaLpSmrPBus = "<this>"
    @JvmField var yvaInGrr = "GenericIdpKeyset"
}
