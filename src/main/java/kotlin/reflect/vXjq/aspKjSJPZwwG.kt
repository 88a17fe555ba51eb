/*
 * Holds string values as mutable static fields, so Kotlin and Java code read and reassign them
 * directly without getters. Because each field is a var, any caller can change a value for every
 * other reader. Some texts appear more than once under different names, for example "predicate",
 * "type" and the coroutine resume message.
 */
package kotlin.reflect.vXjq

object aspKjSJPZwwG {
    /**
     * This holds the HTML-escaped form of a less-than sign, not the character itself.
     */
    @JvmField var TDaSgLgDaP = "&lt;"
    @JvmField var nHTiaDLiGp = ""
    @JvmField var LVhuqXxlGfPh = "substring(...)"
    /**
     * The leading semicolon and space suggest this text is appended after other text.
     */
    @JvmField var vBHvXPoLAKiSO = "; not doing any work and rescheduling for later execution"
    @JvmField var JOnaUiffMzpy = "gmscv"
    /**
     * Separator text with a trailing space, used when joining values.
     */
    @JvmField var dEeirjrX = ", "
    @JvmField var FsJzuPb = "option.candidateQueryData"
    @JvmField var MTeAYP = "panoId"
    @JvmField var FRYoyAWEACWv = "is_user_authenticated"
    @JvmField var AjBk = "The lengths of x and y should match."
    @JvmField var tsHdFYbHOtpTXnA = "<anonymous parameter 2>"
    @JvmField var Bxsr = "comparator"
    @JvmField var LfaS = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var DVMZx = "gads:ad_preloading:enabled"
    @JvmField var XkIvRsmQNr = "Found hermetic configuration for identityToolkitV2 URL: "
    @JvmField var UpNlqT = "Record too short"
    @JvmField var RaXDosPUH = "ZIP64 APK not supported"
    /**
     * The four-letter text "null", not a null reference.
     */
    @JvmField var AYoQGmtTfep = "null"
    @JvmField var SWzFURlIigYOCNS = "keepAliveDuration <= 0: "
    /**
     * The leading space lets this text follow a name directly.
     */
    @JvmField var LweotY = " did not return a View from onCreateView() or this was called before onCreateView()."
    @JvmField var MNSUyHN = "locationObject"
    @JvmField var WLwBArSeUiwE = "The destination file already exists."
    @JvmField var HXIcGdw = "type"
    @JvmField var mAvA = "extensions"
    @JvmField var MElntVcYpYQlQdw = "gads:csi:enable_csi_latency_reporting_v4"
    @JvmField var VknwdFzKFCy = "predicate"
    @JvmField var woQBEHu = "type"
    @JvmField var nekczuXFFglf = "predicate"
    @JvmField var stfaau = "TOO_LATE_TO_CANCEL"
    @JvmField var kNXHhMHWAajqZ = "data_root_hints"
    @JvmField var qJcWLYZxJMuVKbf = "null cannot be cast to non-null type java.lang.String"
    @JvmField var TGeKijrf = "androidx.credentials.BUNDLE_KEY_ID"
    @JvmField var mefE = "zzi"
    @JvmField var micvRPXICo = "zzg"
    @JvmField var ACxMBglKKiVF = "index"
    /**
     * The spaces on both sides let this join two values.
     */
    @JvmField var rDqSnUYxqnJhA = " to "
    @JvmField var ySM = "StateSet"
    @JvmField var zLdyQL = "operation"
    @JvmField var IkIsjO = "predicate"
    @JvmField var FQpYcvlwHbTMS = "zze"
    @JvmField var PLjrtiU = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var skuUqWtz = "startVertical"
    @JvmField var cwAjGUntkqxmfgy = "excludeCredentials"
    @JvmField var chuTReVNpwO = "transform"
    /**
     * The backslash stops string templating, so the value is a literal dollar sign followed by
     * comparator.
     */
    @JvmField var lyxXtPDuUgpNN = "\$comparator"
    @JvmField var NkwO = "separator"
    @JvmField var XqC = "DISABLE_EARLY_INITIALIZATION"
    @JvmField var tIPoKGYRSu = "DirectExecutor"
    @JvmField var zHvFQydCJtl = "detach() called when sendError() had already been called for: "
    @JvmField var YxBshFXLJM = "This app is using a lightweight version of the Google Mobile Ads SDK that requires the latest Google Play services to be installed, but Google Play services is either missing or out of date."
    @JvmField var BoSXIrzJSxvV = "com.google.android.gms.ads.internal.client.IAdLoaderBuilderCreator"
    @JvmField var MRZ = "b"
    /**
     * Whitespace only, seven spaces long.
     */
    @JvmField var XaqXkZaWSgOUbDV = "       "
    @JvmField var hMyuNYLVF = "AES128_CTR_HMAC_SHA256"
}
