/*
 * Gathers string literals as @JvmField var properties of one singleton object, which Java sees as
 * public static fields of FirebaseInstallationsStrings. Any caller can reassign a field, and all
 * later reads then return the new text. The object has no methods and needs no call order.
 */
package com.google.firebase.installations.remote.constants

/**
 * Shared string constants.
 */
object FirebaseInstallationsStrings {
    @JvmField var separatorName: String = "separator"
    /**
     * Begins with a comma so it can follow an earlier parameter, giving for example "a=1,mdfw="
     * before its own value is appended.
     */
    @JvmField var mdfwParamPrefix: String = ",mdfw="
    @JvmField var iteratorName: String = "iterator"
    @JvmField var dataRootHintsKey: String = "data_root_hints"
    @JvmField var hstsHeaderName: String = "strict-transport-security"
    @JvmField var coroutineResumeErrorMsg: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var thisNameAlt: String = "<this>"
    @JvmField var toStringCall: String = "toString(...)"
    @JvmField var tagKey: String = "tag"
    /**
     * Holds the same text as indicesAltName, but the two are separate fields that can be
     * reassigned independently.
     */
    @JvmField var indicesName: String = "indices"
    @JvmField var danishCountryCode: String = "DK"
    @JvmField var exitAnimMessage: String = " exitAnim=#"
    @JvmField var multiDexName: String = "MultiDex"
    @JvmField var cancelFutureOnCancelPrefix: String = "CancelFutureOnCancel["
    @JvmField var invalidTopOffsetMessage: String = "Invalid state to get top offset: "
    @JvmField var fileProviderMetaDataError: String = "Failed to parse android.support.FILE_PROVIDER_PATHS meta-data"
    @JvmField var osBuildName: String = "os-uild"
    @JvmField var baseMasterName: String = "base-master"
    @JvmField var jsonReaderClosedMessage: String = "JsonReader is closed"
    @JvmField var sessionIdKey: String = "session_id"
    @JvmField var indicesAltName: String = "indices"
    @JvmField var sSuffix: String = "s"
    /**
     * A format pattern with one %d placeholder: String.format(onErrorFormat, 3) yields
     * "onError(3)", and a non-integer argument makes the format call throw.
     */
    @JvmField var onErrorFormat: String = "onError(%d)"
    @JvmField var foregroundInfoMessage: String = ") but did not provide ForegroundInfo"
    @JvmField var makeDexElementError: String = "I/O exception during makeDexElement"
    @JvmField var thisGenericName: String = "<this>"
    @JvmField var copyOfCall: String = "copyOf(...)"
    @JvmField var clientKey: String = "client"
    @JvmField var differentEmailMessage: String = "You are are attempting to sign in a different email than previously provided"
    @JvmField var trackerServiceName: String = "LTrackerService"
    @JvmField var scrollableGravityMessage: String = "MODE_SCROLLABLE + GRAVITY_FILL is not supported, GRAVITY_START will be used instead"
    @JvmField var toLowerCaseCall: String = "this as java.lang.String).toLowerCase(locale)"
    @JvmField var thisReceiverName: String = "<this>"
    /**
     * A single double-quote character; the backslash only escapes it in the source and is not part
     * of the value.
     */
    @JvmField var doubleQuote: String = "\""
    @JvmField var http2ConnectionName: String = "http2Connection"
    @JvmField var workContinuationCycleMessage: String = "WorkContinuation has cycles ("
    /**
     * The leading comma and the trailing space let it sit between two values, so "name" +
     * sizeSeparator + 10 gives "name, size: 10".
     */
    @JvmField var sizeSeparator: String = ", size: "
    @JvmField var lcCode: String = "LC"
    @JvmField var contentKey: String = "content"
    @JvmField var pagingSourceName: String = "pagingSource"
}
