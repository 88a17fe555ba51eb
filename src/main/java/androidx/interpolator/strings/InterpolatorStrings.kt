/*
 * Keeps text values as public mutable fields on a single object, which Java reads as static fields
 * through @JvmField. Each field holds its literal until code assigns another value, and every
 * reader shares that one copy. Several fields repeat the same text under different names, so
 * changing one does not change its duplicates.
 */
package androidx.interpolator.strings

object InterpolatorStrings {
    @JvmField var albumArtistMetadataKey = "android.media.metadata.ALBUM_ARTIST"
    @JvmField var reasonKey = "reason"
    @JvmField var callbackKey = "callback"
    @JvmField var mstZoneId = "MST"
    @JvmField var dynamiteLoaderClassName = "DynamiteLoaderV2CL"
    @JvmField var currentProcessNameKey = "currentProcessName"
    /**
     * Ends with a space after the colon so a version number can be appended directly.
     */
    @JvmField var execPerConnectionSqlMessage = "execPerConnectionSQL is not supported on a SDK version lower than 30, current version is: "
    @JvmField var predicateKey = "predicate"
    @JvmField var gsonAssertionPrefix = "AssertionError (GSON 2.10.1): "
    @JvmField var setterParamName2 = "<set-?>"
    @JvmField var constraintWidthMinAttr = "app:layout_constraintWidth_min"
    @JvmField var emailSignInName = "EMAIL_SIGNIN"
    @JvmField var thisRefName = "<this>"
    @JvmField var entitiesKey = "entities"
    /**
     * Leading and trailing spaces let it sit between two appended names, as in "A MUST NOT hold
     * lock on B".
     */
    @JvmField var mustNotHoldLockMessage = " MUST NOT hold lock on "
    @JvmField var operationKey = "operation"
    @JvmField var emptyText = ""
    @JvmField var licenseClientName = "LicenseClient"
    @JvmField var predicateKey2 = "predicate"
    /**
     * The escaped dollar keeps Kotlin from templating, so the stored text begins with a literal
     * dollar sign.
     */
    @JvmField var lastIndexReceiverName = "\$this\$lastIndex"
    @JvmField var truncatedKey = "truncated"
    @JvmField var keySizeKbKey = "KEY_SIZE_KB"
    /**
     * Starts with a comma and a space so it can follow earlier text, and ends with a space so a
     * number can be appended.
     */
    @JvmField var pageSizePrefix = ", pageSize "
    @JvmField var providerNotFoundMessage = "provider not found"
    @JvmField var coroutineResumeMessage = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var getCallLabel = "get(...)"
    @JvmField var thisRef3 = "<this>"
    @JvmField var otherKey2 = "other"
    @JvmField var encodeSetName = "encodeSet"
    @JvmField var dstSizeMessage = "dstW and dstH must be > 0!"
    @JvmField var errorCode1009 = "1009"
    @JvmField var selectorKey = "selector"
    @JvmField var onErrorName = "onError"
    /**
     * The escaped quote makes the stored text a colon, a space and one double quote, which leaves
     * a quoted value open for the caller to close.
     */
    @JvmField var colonQuoteSeparator = ": \""
    @JvmField var thisRef4 = "<this>"
    @JvmField var thisRef5 = "<this>"
    @JvmField var adFailedToShowMessage = "Adapter called onAdFailedToShow."
    @JvmField var destKey2 = "dest"
    @JvmField var audioManagerErrorMessage = "Couldn't get audio manager"
    @JvmField var fileSyncErrorMessage = "Failed to sync file output stream"
    @JvmField var customTabPendingIntentExtra = "android.support.customtabs.customaction.PENDING_INTENT"
    @JvmField var destinationKey = "destination"
    @JvmField var detectWrongFragmentContainerName = "DETECT_WRONG_FRAGMENT_CONTAINER"
    @JvmField var predicateKey3 = "predicate"
    @JvmField var elementsKey = "elements"
    @JvmField var goneMarginTopAttr = "app:layout_goneMarginTop"
    @JvmField var refreshKey = "refresh"
    @JvmField var closeBrace2 = "}"
    @JvmField var thursdayAbbrev = "thu"
}
