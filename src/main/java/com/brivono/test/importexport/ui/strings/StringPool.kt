/*
 * Holds shared text constants as fields of a single object: keys, tag names, messages and format
 * templates. Each one is a mutable @JvmField var, so Java callers see a plain static field, and
 * any code can reassign a value at runtime.
 */
package com.brivono.test.importexport.ui.strings

object StringPool {
    @JvmField var neverCalledMessage = "This should never be called."
    @JvmField var configurationKey = "configuration"
    @JvmField var prefixKey = "prefix"
    @JvmField var requestKey = "request"
    @JvmField var selectorKey = "selector"
    @JvmField var groupKey = "group"
    @JvmField var messageTypeKey = "messageType"
    @JvmField var fromKey = "from"
    /**
     * Holds the same text as workTagName, but the two are separate vars, so reassigning one leaves
     * the other unchanged.
     */
    @JvmField var workTagKey = "WorkTag"
    @JvmField var nodeKey = "node"
    @JvmField var operationKey = "operation"
    @JvmField var urlKey = "url"
    @JvmField var completionKey = "completion"
    /**
     * Ends in an opening single quote, so any text appended after it falls inside the quotes.
     */
    @JvmField var heightPrefix = "height:'"
    @JvmField var senderKey = "sender"
    @JvmField var hostnameKey = "hostname"
    @JvmField var billingOverrideUnavailableMessage = "Billing Override Service unavailable on device."

    @JvmField var imageWidthName = "ImageWidth"

    /**
     * Takes two %s arguments in order: the end index first, then the start index.
     */
    @JvmField var indexRangeMessage = "end index (%s) must not be less than start index (%s)"

    /**
     * Takes three integer arguments for String.format, in this order: position, limit and length.
     */
    @JvmField var positionLimitFormat = "Pos: %d, limit: %d, len: %d"

    @JvmField var timeoutName = "TIMEOUT"
    @JvmField var int32ListPackedKey = "INT32_LIST_PACKED"

    @JvmField var u2fStartAction = "com.google.android.gms.fido.u2f.thirdparty.START"

    @JvmField var verificationUtilsTag = "PhoneskyVerificationUtils"

    /**
     * The backslash escapes the dollar sign, so Kotlin keeps it as literal text instead of reading
     * it as a string template.
     */
    @JvmField var outerThisName = "this\$0"
    @JvmField var commaSeparator = ", "
    @JvmField var colonSeparator = "): "

    @JvmField var embeddedSizeMessage =
        "CodedInputStream encountered an embedded string or message which claimed to have negative size."

    @JvmField var darkThemeName = "DARK"
    @JvmField var adRequestNullMessage = "AdManagerAdRequest cannot be null."
    @JvmField var completerName = "completer"
    @JvmField var fragmentManagerName = "FragmentManager"


    @JvmField var originAuthorityMessage = "origin authority must be non-empty"

    @JvmField var postInitOnceMessage =
        "onPostInitCompleteWithConnectionInfo can be called only once per call togetRemoteService"

    /**
     * Has a space at each end, so it can be joined between two values with no extra padding.
     */
    @JvmField var indexSeparator = " at index "

    @JvmField var parsedPrefix = "Parsed "
    @JvmField var valueSuffix = ".value"

    @JvmField var scaleYName = "scaleY"

    @JvmField var onTertiaryContainerSuffix =
        ", onTertiaryContainer="

    @JvmField var requestJsonKey = "requestJson"

    @JvmField var workTagName = "WorkTag"
    @JvmField var notificationPriorityKey = "gads:notification_priority:level"

    @JvmField var substringPlaceholder = "substring(...)"

    @JvmField var sliceItemsKey = "slice.items"

    @JvmField var adapterInitEnabledKey = "gads:rewarded:adapter_initialization_enabled"

    @JvmField var aesCtrHmacAeadKeyTypeUrl = "type.googleapis.com/google.crypto.tink.AesCtrHmacAeadKey"

    @JvmField var resumeBeforeInvokeMessage = "call to 'resume' before 'invoke' with coroutine"

    @JvmField var appName = "mylocationapp"

    @JvmField var notInitializedSuffix = " has not been initialized"
}
