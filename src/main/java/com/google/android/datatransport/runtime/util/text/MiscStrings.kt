/*
 * Another singleton of mutable string fields, mixing parameter names, message prefixes and
 * suffixes, extra and bundle keys, flag names and single punctuation marks. Prefixes end in a
 * space or opening bracket and suffixes begin with a space, so these values read as pieces of
 * longer messages rather than whole ones.
 */
package com.google.android.datatransport.runtime.util.text

/**
 * As public static fields, their values can be changed by any caller, and that change is seen
 * everywhere.
 */
object MiscStrings {
    @JvmField var typeConvertersParam = "typeConverters"
    /**
     * Same text as the receiver fields in the other string holders, but each is stored on its own.
     */
    @JvmField var receiverParam = "<this>"
    @JvmField var runnableCastError = "null cannot be cast to non-null type java.lang.Runnable{ kotlinx.coroutines.RunnableKt.Runnable }"
    @JvmField var invalidPatternPrefix = "Invalid pattern: "
    @JvmField var transformParam = "transform"
    @JvmField var networkErrorType = "androidx.credentials.TYPE_NETWORK_ERROR"
    /**
     * The %s placeholder means this gives the full message only after String.format with one
     * argument.
     */
    @JvmField var emptyMatchPatternError = "The pattern may not match the empty string: %s"
    @JvmField var paddingEnd = "paddingEnd"
    @JvmField var shortFieldName = "zzb"
    /**
     * Ends with an opening parenthesis; closeParenthesis holds the matching close.
     */
    @JvmField var checkedAddOverflowPrefix = "overflow: checkedAdd("
    @JvmField var categoryNameExtra = "extra_cat_name"
    /**
     * predicateParam and predicateName carry the same text as two separate fields.
     */
    @JvmField var predicateParam = "predicate"
    @JvmField var curveGeneratorX = "6b17d1f2e12c4247f8bce6e563a440f277037d812deb33a0f4a13945d898c296"
    @JvmField var videoShutterFlag = "gads:video:shutter:enabled"
    @JvmField var eventParam = "event"
    @JvmField var socketClassesLoadError = "unable to load android socket classes"
    @JvmField var displayNameKey = "displayName"
    @JvmField var workerInstantiationError = "Unable to instantiate a ListenableWorker ("
    @JvmField var closeBracket = "]"
    @JvmField var nullInterfaceMessage = "Null interface"
    @JvmField var accountVersionChangeKey = "accountVerChange"
    @JvmField var adKeyFlag = "gads:ad_key_enabled"
    @JvmField var unfinishedState = "UNFINISHED"
    @JvmField var permissionsExtra = "androidx.activity.result.contract.extra.PERMISSIONS"
    @JvmField var closeParenthesis = ")"
    @JvmField var interpolatorDurationError = "If you provide an interpolator, you must set a positive duration"
    @JvmField var liveLocationKey = "live_location"
    @JvmField var successResultPrefix = "[status=SUCCESS, result=["
    @JvmField var gmsClientTag = "GmsClient"
    @JvmField var userMultiFactorInfoKey = "userMultiFactorInfo"
    @JvmField var mustBeSetSuffix = " must be set"
    @JvmField var actionParam = "action"
    @JvmField var emptySequenceReduceError = "Empty sequence can't be reduced."
    @JvmField var builderActionExpr = "StringBuilder().apply(builderAction).toString()"
    @JvmField var predicateName = "predicate"
    @JvmField var localBroadcastManagerTag = "LocalBroadcastManager"
    @JvmField var credentialOptionsParam = "credentialOptions"
    @JvmField var prevParam = "prev"
    @JvmField var batteryNotLowProxyKey = "KEY_BATTERY_NOT_LOW_PROXY_ENABLED"
}
