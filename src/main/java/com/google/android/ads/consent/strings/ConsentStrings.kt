/*
 * Holds string values as fields of a singleton: labels, keys, flag names, parameter names and
 * messages.
 */
package com.google.android.ads.consent.strings

object ConsentStrings {
    @JvmField var invalidKeySize = "invalid key size"
    @JvmField var taskExecutorParam = "taskExecutor"
    @JvmField var metadata = "metadata"
    /**
     * Label fields start with a comma or period and end with an equals sign, so they read as the
     * middle of a longer description.
     */
    @JvmField var wavePhaseLabel = ", mWavePhase="
    @JvmField var customWaveKey = "customWave"
    /**
     * receiverParam and thisReceiverParam hold the same text but are separate fields, so
     * reassigning one leaves the other unchanged.
     */
    @JvmField var receiverParam = "<this>"
    @JvmField var credentialOptionsParam = "credentialOptions"
    @JvmField var requiresBatteryNotLowLabel = ", requiresBatteryNotLow="
    /**
     * resumeBeforeInvokeError and resumeBeforeInvokeMessage are likewise independent fields with
     * identical text.
     */
    @JvmField var resumeBeforeInvokeError = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var adapterLoadFailedMessage = "Adapter called onAdFailedToLoad with error. "
    @JvmField var hiddenConversationTitleKey = "android.hiddenConversationTitle"
    @JvmField var scaleX = "scaleX"
    @JvmField var xmlSuffix = ".xml:"
    @JvmField var createEntriesParam = "createEntries"
    @JvmField var hoursUnit = "hours"
    @JvmField var limitClause = " LIMIT "
    @JvmField var thisReceiverParam = "<this>"
    @JvmField var commaSpace = ", "
    @JvmField var skuDetailsResultPrefix = "SkuDetailsResult(billingResult="
    @JvmField var emptyString = ""
    @JvmField var maxBlobByteSizeLabel = ", maxBlobByteSizePerRow="
    @JvmField var eventIdKey = "eventId"
    @JvmField var intermediateParentMatrixKey = "android:changeTransform:intermediateParentMatrix"
    @JvmField var connectingState = "Connecting"
    @JvmField var contextParam = "context"
    @JvmField var photoUrl = "PHOTO_URL"
    @JvmField var resumeBeforeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var comma = ","
    @JvmField var errorDomainLabel = ". ErrorDomain = "
    @JvmField var transformedResultTag = "TransformedResultImpl"
    @JvmField var batterySignalApiFlag = "gads:maybe_use_new_api_for_battery_signal:enabled"
}
