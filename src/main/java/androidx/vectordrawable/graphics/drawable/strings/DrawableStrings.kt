/*
 * Stores text values as public mutable fields of one object, exposed to Java as static fields by
 * @JvmField. Every field keeps its literal until reassigned, and the new value is then what all
 * readers get. Some entries end in a separator or an open quote or bracket, so they only make
 * sense with text appended after them.
 */
package androidx.vectordrawable.graphics.drawable.strings

object DrawableStrings {
    @JvmField var multiplePrimaryKeysMessage = "keyset contains multiple primary keys"
    @JvmField var unregisteredKey = "unregistered"
    /**
     * Starts with a space so it follows an appended value, as in "count is less than zero.".
     */
    @JvmField var lessThanZeroSuffix = " is less than zero."
    @JvmField var deserializingValuesMessage = "Deserializing values to "
    @JvmField var emptySchemeMessage = "Action[browser]: empty scheme: "
    @JvmField var billingClientName = "BillingClient"
    @JvmField var paddingKey = "padding"
    @JvmField var unitKey = "unit"
    @JvmField var frameworkResponseKey = "frameworkResponse"
    @JvmField var projectIdRequiredMessage = "Please set your project ID. A valid Firebase project ID is required to communicate with Firebase server APIs: It identifies your project with Google."
    @JvmField var bufferKey = "buffer"
    @JvmField var extractorInterruptedMessage = "Extractor was interrupted while waiting for chunk file."
    @JvmField var emptyText2 = ""
    /**
     * The \n escape puts a newline after the comma, and the trailing single quote opens a value
     * that must be closed after it is appended.
     */
    @JvmField var rpIdPrefix = ", \n rpId='"
    @JvmField var emptyText3 = ""
    @JvmField var replacementKey = "replacement"
    @JvmField var peerSettingsKey = "peerSettings"
    @JvmField var deleteWorkTagSql = "DELETE FROM `WorkTag`"
    @JvmField var encodedPathSegmentKey = "encodedPathSegment"
    @JvmField var lookupNameF = "zzf"
    @JvmField var itemKey = "item"
    /**
     * Same text as coroutineResumeMessage3 here and in InterpolatorStrings, yet a distinct field
     * each time.
     */
    @JvmField var coroutineResumeMessage2 = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var isAutoSelectAllowedKey = "androidx.credentials.BUNDLE_KEY_IS_AUTO_SELECT_ALLOWED"
    @JvmField var mainLooperUnavailableMessage = "The main looper is not available"
    @JvmField var adJsonKey = "adJson"
    @JvmField var stateKey = "state"
    @JvmField var xKey = "x"
    @JvmField var thisRef6 = "<this>"
    @JvmField var deviceKey = "device"
    @JvmField var commaSeparator = ","
    @JvmField var contextKey = "context"
    @JvmField var sdkSideCooldownKey = "gads:mobius_linking:sdk_side_cooldown_time_threshold:ms"
    @JvmField var upgradeButtonKey = "upgradeButton"
    @JvmField var destroyLoaderPrefix = "destroyLoader in "
    @JvmField var zipCentralDirOffsetMessage = "ZIP Central Directory offset out of range: "
    @JvmField var shareHistoryFileName = "share_history.xml"
    @JvmField var cancelledStatus = "CANCELLED"
    @JvmField var thisRef7 = "<this>"
    /**
     * The escaped dollar stores a literal dollar sign between the two words instead of templating
     * a variable.
     */
    @JvmField var bufferEndVolatileName = "bufferEnd\$volatile"
    @JvmField var contextKey2 = "context"
    /**
     * Opens a parenthesis that the caller must close after appending the delay.
     */
    @JvmField var timedOutMessage = "Timed out (timeout delayed by "
    @JvmField var emailKey = "email"
    @JvmField var thisRef8 = "<this>"
    /**
     * Ends with a space so the prunable count can be appended.
     */
    @JvmField var pruningQueriesMessage = "Pruning old queries.  Prunable: "
    @JvmField var reduceIndexedOrNullReceiverName = "\$this\$reduceIndexedOrNull"
    /**
     * Joins conditions that the caller wraps in outer parentheses; joining a=1 and b=2 and then
     * adding "(" and ")" gives "(a=1) AND (b=2)".
     */
    @JvmField var andSeparator = ") AND ("
    @JvmField var httpOnlyAttr = "httponly"
    @JvmField var googlePlayPackage = "com.google.android.gms"
    @JvmField var ellipsis = "..."
    @JvmField var thisRef9 = "<this>"
    @JvmField var lookupNameE = "zze"
    @JvmField var coroutineResumeMessage3 = "call to 'resume' before 'invoke' with coroutine"
    /**
     * Ends with an opening single quote around the received header value, which must be closed
     * after it.
     */
    @JvmField var upgradeHeaderMessage = "Expected 'Connection' header value 'Upgrade' but was '"
    @JvmField var fragmentConstructorErrorMessage = ": calling Fragment constructor caused an exception"
    @JvmField var prefixKey2 = "prefix"
}
