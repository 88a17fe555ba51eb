/*
 * Singleton of mutable string fields: parameter names, bundle and map keys, log tags, error codes,
 * a class name, an interface descriptor and message fragments.
 */
package com.google.android.gms.common.server.response.model

object ResponseStrings {
    @JvmField var newInputStreamExpr = "newInputStream(...)"
    @JvmField var stringsClassName = "com.google.common.base.Strings"
    @JvmField var callbackParam = "callback"
    /**
     * Starts with a comma and a line break, so appended after earlier text it begins a new line of
     * the output.
     */
    @JvmField var zIndexLabel = ",\n z index="
    @JvmField var strokeColor = "strokeColor"
    @JvmField var separatorParam = "separator"
    @JvmField var errorMessageLabel = ". ErrorMessage = "
    /**
     * comparatorParam and comparatorName carry identical text as separate fields.
     */
    @JvmField var comparatorParam = "comparator"
    /**
     * receiverParam, thisReceiverParam and extensionReceiverParam all hold the same text as three
     * independent fields.
     */
    @JvmField var receiverParam = "<this>"
    @JvmField var playCoreTag = "PlayCore"
    @JvmField var dynamicLinkNotActivatedError = "ERROR_DYNAMIC_LINK_NOT_ACTIVATED"
    @JvmField var credentialEntryParam = "credentialEntry"
    @JvmField var selfDisplayNameKey = "android.selfDisplayName"
    @JvmField var stateParam = "state"
    /**
     * Same text as resumeBeforeInvokeMessage; changing one does not change the other.
     */
    @JvmField var resumeBeforeInvokeError = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var authenticationResponseJsonKey = "androidx.credentials.BUNDLE_KEY_AUTHENTICATION_RESPONSE_JSON"
    @JvmField var focalLengthTag = "FocalLength"
    @JvmField var maximumSizeParam = "maximumSize"
    @JvmField var reauthenticateWithEmailPasswordMethod = "reauthenticateWithEmailPassword"
    @JvmField var toStringExpr = "toString(...)"
    @JvmField var keySelectorParam = "keySelector"
    @JvmField var thisReceiverParam = "<this>"
    @JvmField var prefixParam = "prefix"
    @JvmField var extensionReceiverParam = "<this>"
    @JvmField var comparatorName = "comparator"
    /**
     * Spaces on both sides let it sit between an expected value and an actual one.
     */
    @JvmField var butWasLabel = " but was "
    @JvmField var digitNine = "9"
    @JvmField var truncatedKey = "truncated"
    @JvmField var futureFinishFailure = "Failure occurred while trying to finish a future."
    @JvmField var scheduleErrorPrefix = "Unable to schedule "
    @JvmField var unknownErrorCode = "UNKNOWN_ERR"
    @JvmField var signedByteFormat = "SBYTE"
    @JvmField var gmsCallbacksDescriptor = "com.google.android.gms.common.internal.IGmsCallbacks"
    @JvmField var stringBuilderParam = "stringBuilder"
    @JvmField var uvKey = "uv"
    @JvmField var resumeBeforeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var unterminatedStringMessage = "Unterminated string"
    /**
     * Ends with a space, so the index can be appended straight after it.
     */
    @JvmField var illegalIndexAccessPrefix = "Illegal attempt to access index "
    @JvmField var destinationParam = "destination"
}
