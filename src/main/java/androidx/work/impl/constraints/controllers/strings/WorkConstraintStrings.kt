/*
 * Holds text values in public mutable fields of a singleton object, seen from Java as static
 * fields because of @JvmField. A value stays as written until some code assigns a new one, which
 * then replaces it for every reader. Several entries are templates: prefixes, suffixes and
 * separators with spaces or punctuation placed so that appended values read correctly.
 */
package androidx.work.impl.constraints.controllers.strings

object WorkConstraintStrings {
    @JvmField var adapterInitTimeoutKey = "gads:adapter_initialization:timeout"
    @JvmField var transferEncodingHeader = "transfer-encoding"
    @JvmField var sslSocketKey = "sslSocket"
    /**
     * The escaped dollar makes the stored text "this" followed by a literal dollar sign and 0.
     */
    @JvmField var thisOuterName = "this\$0"
    @JvmField var singletonCallLabel = "singleton(...)"
    @JvmField var thisRef10 = "<this>"
    @JvmField var utf8CharsetName = "UTF-8"
    @JvmField var clientApiInterfaceName = "com.google.android.gms.ads.internal.client.IClientApi"
    @JvmField var executorKey2 = "executor"
    @JvmField var credentialIconExtraPrefix = "androidx.credentials.provider.extra.ICON_"
    @JvmField var networkStateTrackerName = "NetworkStateTracker"
    @JvmField var threadPrefix = "Thread "
    /**
     * Comma, space and colon come before the limit value that is appended after the trailing
     * space.
     */
    @JvmField var limitPrefix = ", limit: "
    @JvmField var hpkePrivateKeyTypeUrl = "type.googleapis.com/google.crypto.tink.HpkePrivateKey"
    @JvmField var otherKey3 = "other"
    @JvmField var clazzKey = "clazz"
    /**
     * Like maxByReceiverName and randomReceiverName, it uses an escaped dollar so the text starts
     * with a literal dollar sign.
     */
    @JvmField var zipReceiverName = "\$this\$zip"
    @JvmField var apkSigningBlockEntryMessage = "Insufficient data to read size of APK Signing Block entry #"
    @JvmField var coroutineResumeMessage4 = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var hardAssertMessage = "hardAssert failed: "
    @JvmField var outLabLengthMessage = "outLab must have a length of 3."
    @JvmField var adMobAdapterClassName = "com.google.ads.mediation.admob.AdMobAdapter"
    @JvmField var wifiKey = "wifi"
    @JvmField var seqName = "seq"
    @JvmField var zoneZ = "Z"
    @JvmField var reparentKey = "reparent"
    @JvmField var maxByReceiverName = "\$this\$maxBy"
    @JvmField var thisRef11 = "<this>"
    @JvmField var coroutineResumeMessage5 = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var cascadeKey = "CASCADE"
    @JvmField var userVisibleHintPrefix = " mUserVisibleHint="
    @JvmField var moveCallLabel = "move(...)"
    /**
     * Two type names joined by one slash in a single value; code that needs them separately has to
     * split on the slash.
     */
    @JvmField var credentialDomExceptionTypes = "androidx.credentials.TYPE_GET_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_OPERATION_ERROR"
    @JvmField var unknownEnumValueMessage = "Can't get the number of an unknown enum value."
    @JvmField var spreadDimensionName = "SPREAD_DIMENSION"
    @JvmField var completionKey = "completion"
    @JvmField var varyHeader = "Vary"
    @JvmField var emptyText4 = ""
    @JvmField var registryName = "registry"
    @JvmField var checkFailedMessage = "Check failed."
    /**
     * Begins with a period so it is appended straight after a name, as in "name.value".
     */
    @JvmField var valueSuffix = ".value"
    @JvmField var randomReceiverName = "\$this\$random"
    @JvmField var noKeyMessage = "There is no key "
    @JvmField var typeConvertersKey = "typeConverters"
    @JvmField var handlingTimestampMessage = "handling timestamp"
    /**
     * Spaces on both sides let it sit between appended text and the request code number.
     */
    @JvmField var requestCodeSuffix = " with request code "
    @JvmField var inAppPreviewUrl = "https://www.google.com/dfp/inAppPreview"
    @JvmField var elementsKey2 = "elements"
    @JvmField var decimalDigitNumberName = "DECIMAL_DIGIT_NUMBER"
}
