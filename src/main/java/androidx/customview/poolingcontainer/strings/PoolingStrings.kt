/*
 * Holds a fixed set of text values as public mutable fields of one singleton object. Through
 * @JvmField, Java code reads them as static fields with no getter, and Kotlin code reads them as
 * PoolingStrings.name. Each field holds the literal shown until some code assigns a new value, and
 * from then on every reader of the object sees that value. Many values are fragments meant to be
 * joined with other text: prefixes end in a separator or an opening quote, and suffixes begin with
 * one. Some fields hold identical text but are separate fields, so reassigning one leaves the
 * others unchanged.
 */
package androidx.customview.poolingcontainer.strings

object PoolingStrings {
    @JvmField var noElementMatchingMessage = "Array contains no element matching the predicate."
    /**
     * Ends in a colon and a space so the rejected count can be appended directly; appending -1
     * gives "byteCount < 0: -1".
     */
    @JvmField var byteCountErrorPrefix = "byteCount < 0: "
    @JvmField var setterParamName = "<set-?>"
    @JvmField var remoteCallErrorMessage = "#007 Could not call remote method."
    @JvmField var lastUsedDateKey = "last-used-date"
    @JvmField var slash = "/"
    @JvmField var hour23Pattern = "h23"
    /**
     * Starts with a comma and ends with a closing brace, so it finishes a brace-delimited
     * description that earlier text opened.
     */
    @JvmField var bufferAfterMaxAttemptsSuffix = ", bufferAfterMaxAttempts=false}"
    @JvmField var trackedQueriesKeysMessage = " tracked queries keys for tracked queries "
    @JvmField var anonymousParam1Name = "<anonymous parameter 1>"
    @JvmField var timezoneOffsetSecondsKey = "timezoneOffsetSeconds"
    @JvmField var contentInsetRightName = "contentInsetRight"
    @JvmField var descriptionParamName = "<description>"
    @JvmField var fullscreenExtraKey = "fullscreenextra"
    @JvmField var indentKey = "indent"
    @JvmField var eventKey = "event"
    @JvmField var thisParamName = "<this>"
    @JvmField var authServiceInterfaceName = "com.google.android.gms.auth.api.internal.IAuthService"
    @JvmField var indexKey = "index"
    @JvmField var predicateParamName = "predicate"
    @JvmField var notificationIntentPackageKey = "notification_intent_component_package_name"
    @JvmField var timestampParseErrorMessage = "Failed to parse timestamp: missing valid timezone offset."
    @JvmField var remoteWorkerClassNameArg = "androidx.work.impl.workers.RemoteListenableWorker.ARGUMENT_CLASS_NAME"
    /**
     * Counts rows per transport_name among events whose num_attempts is 16 or more. For one name
     * with rows of 16, 20 and 3 attempts, the result is a count of 2 for that name, and names with
     * no qualifying row do not appear at all.
     */
    @JvmField var eventCountByTransportQuery = "SELECT COUNT(*), transport_name FROM events WHERE num_attempts >= 16 GROUP BY transport_name"
    @JvmField var objectListCastErrorMessage = "null cannot be cast to non-null type androidx.collection.ObjectList<E of androidx.collection.ObjectListKt.objectListOf>"
    /**
     * Same text as thisParamName and thisReceiver2Name, but each is its own field, so assigning
     * one does not change the others.
     */
    @JvmField var thisReceiverName = "<this>"
    @JvmField var separatorKey = "separator"
    @JvmField var pendingIntentKey = "pending_intent"
    @JvmField var executorKey = "executor"
    @JvmField var eventIdKey = "eventId"
    @JvmField var idKey = "id"
    @JvmField var stepSeparator = " step "
    /**
     * Ends with an opening single quote, so whoever appends the value must also append the closing
     * quote.
     */
    @JvmField var verticalChainStylePrefix = "verticalChainStyle:'"
    /**
     * Begins with a period and a space so it continues a preceding sentence, with the offset
     * number appended after the trailing space.
     */
    @JvmField var zipEocdOffsetMessage = ". ZIP End of Central Directory offset: "
    @JvmField var sendIntentAction = "android.intent.action.SEND"
    @JvmField var saveClickedKey = "save_clicked"
    @JvmField var prependKey = "prepend"
    @JvmField var authApiFallbackPackage = "com.google.android.gms.auth.api.fallback"
    @JvmField var createCredentialExceptionTypeExtra = "androidx.credentials.provider.extra.CREATE_CREDENTIAL_EXCEPTION_TYPE"
    @JvmField var msaExperimentsVfbKey = "gads:msa:experiments:vfb"
    @JvmField var rolloutsStatePrefix = "RolloutsState{rolloutAssignments="
    /**
     * Quoted T is a literal character, HH is a 24-hour field, and there is no zone or fraction
     * part, so a four-digit year yields 19 characters.
     */
    @JvmField var dateTimePattern = "yyyy-MM-dd'T'HH:mm:ss"
    @JvmField var splitIdPrefix = ", splitId="
    @JvmField var configureAppAssetsKey = "configure_app_assets"
    @JvmField var destKey = "dest"
    @JvmField var baselineProfilePath = "dexopt/baseline.profm"
    @JvmField var iteratorName = "iterator"
    @JvmField var purchasesListenerRequiredMessage = "To use this API you must specify a PurchasesUpdateListener when initializing a BillingClient."
    /**
     * Begins with a closing single quote that ends a value quoted by earlier text, and ends with a
     * space so a path can follow.
     */
    @JvmField var sqlTimeErrorSuffix = "' as SQL Time; at path "
    @JvmField var activityRequestPrefix = "activity_rq#"
    @JvmField var unreachableMessage = "Unreachable"
    @JvmField var emptyText = ""
    @JvmField var webStorageUnsupportedCode = "WEB_STORAGE_UNSUPPORTED"
    @JvmField var otherKey = "other"
    @JvmField var externalVersionEnabledKey = "gads:signals:external_version:enabled"
    @JvmField var negativeTextRequiredMessage = "Negative text must be set and non-empty."
    @JvmField var listenerNotNullMessage = "Listener must not be null"
    @JvmField var tokenRefresherName = "TokenRefresher"
    /**
     * The backslash stops Kotlin string templating, so the stored text starts with a literal
     * dollar sign rather than inserting a variable.
     */
    @JvmField var maxWithOrNullReceiverName = "\$this\$maxWithOrNull"
    @JvmField var closeBraceAtSign = "}@"
    @JvmField var transformName2 = "transform"
    @JvmField var embeddedSizeErrorMessage = "CodedInputStream encountered an embedded string or message which claimed to have negative size."
    @JvmField var toIndexBeforeFromMessage = "toIndex < fromIndex"
    @JvmField var closeBrace = "}"
    @JvmField var prefixKey = "prefix"
    @JvmField var thisReceiver2Name = "<this>"
    @JvmField var transformName = "transform"
}
