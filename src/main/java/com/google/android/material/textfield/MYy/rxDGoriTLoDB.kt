/*
 * Holds a set of text constants in one shared object. Each @JvmField var becomes a public static
 * field that Java or Kotlin callers read and overwrite directly, with no getter or setter in
 * between. There are no methods and no order of calls. The values are assigned when the object is
 * first loaded, and any later assignment is seen by every reader in the process.
 */
package com.google.android.material.textfield.MYy

object rxDGoriTLoDB {

    @JvmField var DbQtZOpyYZ =
        "null cannot be cast to non-null type T of androidx.lifecycle.viewmodel.ViewModelProviderImpl.getViewModel"

    @JvmField var DyepbAeIzr = "Launching Play Store billing flow from savedInstanceState"

    @JvmField var FqLWe =
        "Failed to set event interceptor on calling thread. Trying again on the dynamite thread."

    @JvmField var GWznMFXlgXTG = "layout_editor_absoluteX"

    @JvmField var Hqefq =
        "com.google.android.gms.ads.internal.client.IOnAdInspectorClosedListener"

    @JvmField var IPC =
        "androidx.view.accessibility.AccessibilityNodeInfoCompat.SPANS_FLAGS_KEY"

    @JvmField var JrvLqbcQXqkCnch = "CONFIRM_BUTTON_TAG"

    @JvmField var LHkAllKbmib = "DST"

    /**
     * Starts with a space so it can follow another value directly when the two are joined.
     */
    @JvmField var LQilnDi = " already received a value"

    @JvmField var LbygfasD = "ACTION_PASTE"

    /**
     * Four fields in this object hold "<this>". They are separate fields, so reassigning one
     * leaves the other three unchanged.
     */
    @JvmField var NJhrausNwWzts = "<this>"

    @JvmField var NfONCcVJCZLnUc = "sql"

    @JvmField var OuRYVWhV = " with previous ID "

    @JvmField var PYtLhPOwbicOVn = "SHA256withRSA/PSS"

    @JvmField var TKecPrAFUOXhwDE = "ERROR_UNSUPPORTED_FIRST_FACTOR"

    /**
     * The escaped quote makes this a one-character string holding a double quote.
     */
    @JvmField var TKxd = "\""

    @JvmField var TPWwhYQDmnwqpe = "id"

    @JvmField var UcSsJzcSbjMzK = "elements"

    /**
     * The four literals are joined into one message, with two spaces after each full stop.
     */
    @JvmField var UzxzSDWaVQ =
        "While parsing a protocol message, the input ended unexpectedly " +
        "in the middle of a field.  This could mean either that the " +
        "input has been truncated or that an embedded message " +
        "misreported its own length."

    @JvmField var VCXUOZPB = "<this>"

    @JvmField var WuARfismYrQbO = "notification_intent_data"

    @JvmField var YrrIVACYrxTqIGa = " because it's no longer in the DB"

    @JvmField var aYza = "Cs"

    @JvmField var ayLriffyOATu =
        "call to 'resume' before 'invoke' with coroutine"

    @JvmField var bRZnewTwUQYQimr = "oauthIdToken"

    @JvmField var dxGO = "Float list not supported"

    @JvmField var eEZVovDKja = "byteCount < 0: "

    @JvmField var fnjpXzsOxGNY = "StringBuilder().apply(builderAction).toString()"

    @JvmField var ftyIq = "<this>"

    @JvmField var gurFTAxWIgsDT = "view"

    @JvmField var hIxnWby = "layout_constraintHorizontal_bias"

    @JvmField var lYK =
        "com.google.android.gms.ads.internal.formats.client.IUnconfirmedClickListener"

    @JvmField var mVpgFtnePH = "VM"

    @JvmField var mcPVlpLIOOOibg =
        "com.google.android.gms.ads.internal.rewarded.client.IRewardedAdCreator"

    @JvmField var mzUCuXS = "work_spec_id"

    @JvmField var nDnecJr =
        "Your device doesn't support credential manager"

    @JvmField var nsPxitZkFv = "HKDF_SHA384"

    @JvmField var piSiMr = ", mCountString="

    @JvmField var rAvevkNCVqYIP = "peekByte"

    /**
     * Holds the same text as zOZQybbHlXo but in its own field, so either can be changed without
     * affecting the other.
     */
    @JvmField var speAFHXpmtezmDL = "it"

    @JvmField var suAOca = "Hash type is not set"

    @JvmField var svulagcmDGHsFg = "inputs"

    @JvmField var uiwpwjBbthGlWy = "operation"

    @JvmField var wrSMHopOESMlD = "<this>"

    @JvmField var xoGPdEmkzMyj = "toString(...)"

    @JvmField var zOZQybbHlXo = "it"

    /**
     * Leading and trailing spaces let it sit between two other values in a joined message without
     * extra padding.
     */
    @JvmField var zhOgYHOhq = " to subscribing class "
}
