/*
 * Keeps a fixed set of string literals on one singleton object, so other code can read each one by
 * name instead of repeating the text. Each property carries @JvmField, so Java callers see it as a
 * public static field of BrowserActionsStrings with no getter, and Kotlin callers read it as
 * BrowserActionsStrings.name. Every property is a var, so any caller can reassign one at runtime,
 * and all later readers of that field then see the new text. The object has no methods and needs
 * no call order; its fields get their values when the class is initialized.
 */
package androidx.browser.browseractions.constants

/**
 * Shared string constants.
 */
object BrowserActionsStrings {
    /**
     * Two characters, a colon and then a space, so a label and a value joined around it read as
     * "key: value".
     */
    @JvmField var colonSpace: String = ": "
    /**
     * Ends with a colon and a space, so a path appended to it reads as "...a directory: /tmp/x".
     */
    @JvmField var notDirectoryMessage: String = "File doesn't refer to a directory: "
    @JvmField var closeParen: String = ")"
    @JvmField var bytesLabel: String = "Bytes"
    /**
     * Includes the leading dot, so appending it to a base name such as "config" gives
     * "config.json" with no extra separator.
     */
    @JvmField var jsonExtension: String = ".json"
    @JvmField var templateFetchError: String = "Unable to fetch the latest version of the template."
    @JvmField var rangeKey: String = "range"
    @JvmField var colorKey: String = "color"
    @JvmField var contentResultReceiverKey: String = "androidx.core.view.inputmethod.InputConnectionCompat.CONTENT_RESULT_RECEIVER"
    @JvmField var requiredNetworkTypeKey: String = "required_network_type"
    @JvmField var coroutineResumeError: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var initCallbackNullMessage: String = "initCallback cannot be null"
    @JvmField var valueTransformName: String = "valueTransform"
    @JvmField var integerTypeName: String = "INTEGER"
    @JvmField var requestHeadersKey: String = "requestHeaders"
    @JvmField var roundedBitmapDrawableName: String = "RoundedBitmapDrawableFa"
    @JvmField var firebaseInstanceIdName: String = "FirebaseInstanceId"
    @JvmField var expiresHeader: String = "Expires"
    @JvmField var subtractCall: String = "subtract(...)"
    @JvmField var runningInterruptedState: String = "running=[INTERRUPTED]"
    @JvmField var viaContainerIdMessage: String = " via container with ID "
    @JvmField var unusedRestrictionMessage: String = "Unused App Restriction features are not available on this device"
    @JvmField var usCountryCode: String = "US"
    @JvmField var submitConfirmationFragmentName: String = "SubmitConfirmationCodeFragment"
    /**
     * Holds the same text as thisName, thisReceiverName and thisArgName, but each is a separate
     * field, so reassigning one leaves the other three unchanged.
     */
    @JvmField var thisParamName: String = "<this>"
    @JvmField var closeParenthesis: String = ")"
    @JvmField var localeKey: String = "locale"
    @JvmField var missingFieldsMessage: String = "Message was missing required fields.  (Lite runtime could not determine which fields were missing)."
    @JvmField var lgeManufacturer: String = "lge"
    @JvmField var commaSpace: String = ", "
    @JvmField var predicateName: String = "predicate"
    @JvmField var scaleYProperty: String = "scaleY"
    @JvmField var thisName: String = "<this>"
    @JvmField var googlePackagePrefix: String = "com.google"
    /**
     * The backslashes escape the dollar signs, so the stored value is the literal $this$contains
     * and no string template is evaluated; maxOfReceiverName below works the same way.
     */
    @JvmField var containsReceiverName: String = "\$this\$contains"
    @JvmField var maxOfReceiverName: String = "\$this\$maxOf"
    @JvmField var workSpecName: String = "workSpec"
    @JvmField var monthsKey: String = "months"
    @JvmField var returnNoFillErrorCodeKey: String = "gads:nonagon:return_no_fill_error_code"
    @JvmField var fontItalicKey: String = "font_italic"
    @JvmField var importExportKey: String = "import_export"
    @JvmField var optionsKey: String = "options"
    @JvmField var outerThisName: String = "this\$0"
    @JvmField var putMethod: String = "PUT"
    @JvmField var separatorKey: String = "separator"
    @JvmField var coroutineResumeErrorAlt: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var thisReceiverName: String = "<this>"
    @JvmField var thisArgName: String = "<this>"
    @JvmField var appLocalesHelperName: String = "AppLocalesStorageHelper"
    @JvmField var publicKeyManagerMessage: String = "public key manager corresponding to "
}
