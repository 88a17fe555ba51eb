/*
 * Stores a group of text values as mutable static fields on one Kotlin object, so every caller in
 * the process shares a single copy of each. Each field keeps its literal value from class
 * initialization until some code assigns a new string, and later reads see that assignment. There
 * is no behaviour here beyond holding the values.
 */
package okhttp3.internal.io.RbSt

object MQrDcog {
    @JvmField var ADIfRwbuZbJG = "gads:refresh_cld_for_scar:enabled"
    @JvmField var BwmTBDxm = "comparator"
    @JvmField var CAMwihEszYjZK = "ED25519"
    @JvmField var CdjeKTDtD = "Concrete field shouldn't be value object: "
    @JvmField var CxpomqvqabfEYm = "Wrong function arity, expected: "
    @JvmField var CyFgOOBHgNyfMgK = ", product="
    @JvmField var EMJGBUzmI = "separator"
    /**
     * The value ends with "=", so concatenated text follows it directly. For example, appending 40
     * yields "Overread allowed size end=40".
     */
    @JvmField var FLQH = "Overread allowed size end="
    @JvmField var FkiEhsSHnKNpLIf = "null cannot be cast to non-null type kotlin.coroutines.Continuation<kotlin.Any?>"
    @JvmField var GAlWvLtRzhCXLw = "c.get(liteExecutor)"
    @JvmField var HKwyYZSQrgY = "delegatedWorkerName"
    @JvmField var HPdPhbSnrLIZ = "nextFunction"
    @JvmField var KYF = "view"
    @JvmField var NOSzQsvYAVstPx = "trigger_content_update_delay"
    @JvmField var OLoBbqxvUCZo = "Connection interrupted for: "
    @JvmField var PTdwR = "Expected ':'"
    @JvmField var RynMWMd = "syncPacks()"
    @JvmField var SYoSjziRU = "; already present for a better ABI"
    @JvmField var TuzBSFDyNw = "block"
    @JvmField var UvBaOo = "<this>"
    @JvmField var VLbbMTITHN = "Migration from "
    @JvmField var VcU = "Array is empty."
    @JvmField var WTSwyRjdc = "configuration"
    @JvmField var WVeTcxIoxVtDKi = "remaining delay=["
    @JvmField var YYfNkndLAvVkR = "null cannot be cast to non-null type java.lang.Object"
    @JvmField var ZdKrNBJ = "selector"
    @JvmField var apn = "content_intent"
    @JvmField var bSpsK = "operation"
    @JvmField var byBisZdPTR = "_display_name"
    @JvmField var cFwTOSIPLCyoCgs = ", previousChunk="
    @JvmField var djoR = "pausedTime"
    @JvmField var hMPmOkTqHfm = "array"
    @JvmField var hvoAaUpNAE = "substring(...)"
    @JvmField var jGKrKMpzkCLcP = "Make"
    @JvmField var knggW = "Play Store version installed does not support get billing config."
    @JvmField var mJczHvBF = "Cannot coerce value to an empty range: "
    @JvmField var mKAKDVTXvL = "facebook.com"
    @JvmField var uDpwFoq = ""
    @JvmField var uMjDx = "constructor"
    /**
     * In Kotlin source the doubled backslash stores two characters, a backslash and a dot. Used as
     * a regular expression, that pattern matches one literal dot, so splitting "1.2" on it gives
     * "1" and "2".
     */
    @JvmField var upGpkGYdIecJXFC = "\\."
    @JvmField var wyKzbnzaH = "DynamiteModule"
    @JvmField var ykkDVMsEZ = "gads:invalidate_token_at_refresh_start"
    @JvmField var zWGxTurYqjcws = "Cannot scroll without a LayoutManager set. Call setLayoutManager with a non-null argument."
    @JvmField var zza = "value"
}
