/*
 * Holds a flat set of named text values in one singleton object: message fragments, keys, labels
 * and literals that other code reads by field name. Each entry is a @JvmField var, so from Java it
 * is a plain static field of ArchStringConstants with no getter. Any caller can reassign an entry
 * at any time, and every later reader sees the change, with no synchronization. No member here
 * combines or checks the values.
 */
package androidx.arch.core.internal.constants

object ArchStringConstants {
    /**
     * Ends with a space, so text appended directly after it stays separated from the last word.
     */
    @JvmField var directReferenceMessage: String = "direct reference to retained "
    @JvmField var dLiteral: String = "d"
    @JvmField var exampleUrl: String = "https://www.example.com"
    @JvmField var coroutineResumeMessage: String = "call to 'resume' before 'invoke' with coroutine"
    /**
     * Starts and ends with a space, so it can sit between two concatenated parts, as in name +
     * this + value.
     */
    @JvmField var nullPresentMessage: String = " is present but null: "
    @JvmField var iotFeatureName: String = "android.hardware.type.iot"
    @JvmField var timeUnitKey: String = "timeUnit"
    @JvmField var nonNullCastMessage: String = "null cannot be cast to non-null type java.lang.Object"
    @JvmField var dbLockedMethodSignature: String = "isDbLockedByCurrentThread()Z"
    @JvmField var otherLabel: String = "other"
    @JvmField var contentKey: String = "content"
    @JvmField var emptyString: String = ""
    @JvmField var dbKey: String = "db"
    @JvmField var valueSelectorKey: String = "valueSelector"
    @JvmField var remoteCallErrorMessage: String = "#007 Could not call remote method."
    @JvmField var twoString: String = "2"
    @JvmField var pruneThresholdMessage: String = "Reached prune check threshold."
    @JvmField var fieldKey: String = "zzf"
    @JvmField var actionSetProgress: String = "ACTION_SET_PROGRESS"
    @JvmField var phoneHintResultKey: String = "phone_number_hint_result"
    @JvmField var blankString: String = ""
    @JvmField var thisReceiverLabel: String = "<this>"
    @JvmField var tableKey: String = "table"
    @JvmField var lineBreakSeparator: String = " \n"
    @JvmField var receiverNotRegisteredMessage: String = "Receiver is not registered."
    /**
     * Meant for String.format with two arguments filled in order; for example, the arguments
     * "size" and -1 give "size (-1) must not be negative".
     */
    @JvmField var negativeValueMessageFormat: String = "%s (%s) must not be negative"
    @JvmField var missingDelimiterKey: String = "missingDelimiterValue"
    /**
     * Holds the same text as thisReceiverLabel, but the two are separate vars, so reassigning one
     * leaves the other unchanged.
     */
    @JvmField var thisLabel: String = "<this>"
    @JvmField var colorDrawableTypeKey: String = "COLOR_DRAWABLE_TYPE"
    @JvmField var selectorKey: String = "selector"
    @JvmField var inappPurchaseDataListKey: String = "INAPP_PURCHASE_DATA_LIST"
    @JvmField var resourcesImplErrorMessage: String = "Could not retrieve Resources#mResourcesImpl field"
    @JvmField var workerExceptionHandlerKey: String = "workerExceptionHandler"
    @JvmField var comparatorKey: String = "comparator"
    @JvmField var searchDetachMessage: String = "onSearch must call detach() or sendResult() before returning for query="
    @JvmField var nullInterstitialAdMessage: String = "Can not show null mediation interstitial ad."
    /**
     * Same text as coroutineResumeMessage, yet an independent field: a change to either must be
     * repeated on the other to keep them equal.
     */
    @JvmField var coroutineResumeMessageAlt: String = "call to 'resume' before 'invoke' with coroutine"
    /**
     * Duplicates otherLabel's text in a separate mutable field.
     */
    @JvmField var otherValue: String = "other"
    @JvmField var errorCodePrefix: String = "Error code "
    @JvmField var noSuchMethodMessage: String = "VersionedParcel encountered NoSuchMethodException"
    @JvmField var continueUrlKey: String = "continueUrl"
    @JvmField var accountNameNullMessage: String = "Account name cannot be null!"
    @JvmField var hashingChildMessage: String = "Can't finish hashing in the middle processing a child"
    @JvmField var defaultValueKey: String = "defaultValue"
    /**
     * Ends with a space, so an index concatenated after it reads as, for example, "Index 3".
     */
    @JvmField var indexPrefix: String = "Index "
    @JvmField var destinationKey: String = "destination"
}
