/*
 * Supplies public static String values for messages, labels, action names and keys. The class has
 * no methods. Its fields can be reassigned by any code because none of them is final.
 */
package okhttp3.internal.authenticator.constants;

public class AuthenticatorConstants {
    public static String readOnlyUnsupportedMessage = "Operation is not supported for read-only collection";
    public static String bindOnInitCacheKey = "gads:cache:bind_on_init";
    /**
     * The trailing space separates the prefix from the name appended after it.
     */
    public static String maxItemsMessagePrefix = "Maximum number of items supported by ";
    public static String clockName = "clock";
    public static String lenientFormatErrorPrefix = "Exception during lenientFormat for ";
    /**
     * Opens a bracket that the caller is left to close after appending the cause.
     */
    public static String unknownCausePrefix = "UNKNOWN, cause=[";
    public static String cancellableName = "cancellable";
    /**
     * First of three fields here (K, L, M) holding the same "<this>" literal.
     */
    public static String thisReceiverK = "<this>";
    public static String chosenName = "chosen";
    public static String bigDecimalUnsupportedMessage = "BigDecimal not supported";
    /**
     * Together with arrayMultipleElementsMessage, covers both ways an array can fail to hold
     * exactly one element: zero elements, or two or more.
     */
    public static String arrayEmptyMessage = "Array is empty.";
    public static String keySelectorName = "keySelector";
    public static String proxyAuthFailedMessage = "Failed to authenticate with proxy";
    public static String xkCode = "XK";
    /**
     * The reported condition is an end index below the start index, for example fromIndex 5 and
     * toIndex 3.
     */
    public static String toIndexRangeMessage = "toIndex < fromIndex";
    public static String actionName = "action";
    public static String x509TrustManagerExtensionsName = "x509TrustManagerExtensions";
    /**
     * The leading space and trailing "=" let it sit between earlier text and a value.
     */
    public static String mServicePrefix = " mService=";
    public static String arrayMultipleElementsMessage = "Array has more than one element.";
    public static String packageName = "package";
    public static String lookupKeyA = "zze";
    public static String errorCodeKey = "error_code";
    public static String dialogFragmentStylePrefix = "Setting style and theme for DialogFragment ";
    public static String workSpecGenerationKey = "KEY_WORKSPEC_GENERATION";
    public static String thisReceiverL = "<this>";
    public static String purchasesUpdatedBroadcastAction = "com.android.vending.billing.LOCAL_BROADCAST_PURCHASES_UPDATED";
    public static String nullBundleFlagName = "android.support.v4.media.description.NULL_BUNDLE_FLAG";
    public static String textName = "text";
    public static String cellularConfirmationMessage = "Tried to show the cellular data confirmation but no asset packs are waiting for Wi-Fi.";
    public static String googleSignInOptionsExtra = "extra_google_sign_in_options";
    /**
     * Same " " value as spaceSeparator in U2fApiConstants, but a separate field.
     */
    public static String spaceString = " ";
    public static String viewName = "view";
    public static String importExportName = "import_export";
    public static String animatedSelectorName = "animated-selector";
    public static String thisReceiverM = "<this>";
    public static String indeterminateAnimationErrorMessage = "Cannot change indeterminate animation type while the progress indicator is show in indeterminate mode.";
    /**
     * Key-like names in this class mix snake_case, upper snake case and camelCase, and String
     * equality is case-sensitive, so a lookup must use the exact spelling.
     */
    public static String minimumRetentionDurationKey = "minimum_retention_duration";
    public static String sinkName = "sink";
    public static String loaderManagerName = "LoaderManager";
    public static String uvBioEnrollName = "uvBioEnroll";
    public static String randomName = "random";
}
