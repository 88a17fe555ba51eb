/*
 * Holds string literals as public static fields for other code to read: keys, labels, message
 * prefixes, an SQL statement, and action and interface names. The fields are not final, so
 * assigning one anywhere changes what every later reader sees.
 */
package androidx.work.impl.background.greedy.constants;

public class ConstantStrings {
	public static String separator = "separator";
	public static String elements = "elements";
	public static String monthOfYear = "monthOfYear";
	public static String animator = "animator";
	public static String mediaIdEmptyMessage = "mediaId is empty";
	/**
	 * INSERT OR REPLACE with the fixed id 42 means running this again overwrites that single row
	 * instead of failing on the duplicate key.
	 */
	public static String roomMasterInsertSql = "INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'aad128d1a8dee2dd219c7a563b3c5177')";
	public static String wireAppOpenListenerFlag = "gads:wire_app_open_listener_after_request:enabled";
	public static String conditionFalse = "CONDITION_FALSE";
	public static String mapsUrlPrefix = "https://maps.google.com/maps?q=";
	public static String gmsInternalName = "zzf";
	public static String typeKey = "type";
	public static String activityKey = "activity";
	/**
	 * thisLabel, thisParameterName and thisReceiverLabel hold equal text but are separate fields,
	 * so reassigning one leaves the others unchanged; activityKey and activityAlias are the same
	 * case.
	 */
	public static String thisLabel = "<this>";
	public static String dotSeparator = ".";
	public static String contentTypeHeader = "Content-Type";
	public static String rewardedAdSkuListenerInterface = "com.google.android.gms.ads.internal.reward.client.IRewardedAdSkuListener";
	public static String secondaryLabel = ", secondary=";
	public static String stringsKey = "strings";
	/**
	 * Two type names joined by a slash in one string; splitting on '/' yields two parts.
	 */
	public static String credentialExceptionTypes = "androidx.credentials.TYPE_CREATE_PUBLIC_KEY_CREDENTIAL_DOM_EXCEPTION/androidx.credentials.TYPE_NOT_READABLE_ERROR";
	public static String backendNameKey = "backend_name";
	public static String fontLoadFailedMessage = "Font load failed";
	public static String pivotYKey = "pivotY";
	public static String activityAlias = "activity";
	public static String autoMigrationSpecKey = "autoMigrationSpec";
	public static String connectivityChangeAction = "android.net.conn.CONNECTIVITY_CHANGE";
	public static String thisParameterName = "<this>";
	/**
	 * Ends with a space so a value can be appended directly, as with noTableMessage below:
	 * noTableMessage + "users" gives "There is no table with name users".
	 */
	public static String unexpectedConnectionHeaderMessage = "Expected a connection header but was ";
	public static String hmacSha256Tag = "HMAC_SHA256_256BITTAG";
	public static String utcDesignator = "Z";
	public static String pagesKey = "pages";
	public static String noTableMessage = "There is no table with name ";
	public static String setHomeAsUpIndicatorMethod = "setHomeAsUpIndicator";
	/**
	 * The escapes leave one double quote and one backslash, so the string holds 27 characters, the
	 * leading space included.
	 */
	public static String urlReservedChars = " \"':;<=>@[]^`{}|/\\?#&!$(),~";
	public static String fireAndroidName = "fire-android";
	public static String splitPrefixMessage = "Split '";
	public static String startAtKey = "startAt";
	public static String readOnlyCollectionMessage = "Operation is not supported for read-only collection";
	public static String logMissingMethodName = "logMissingMethod";
	public static String extraSkipFileOperation = "EXTRA_SKIP_FILE_OPERATION";
	public static String itKey = "it";
	public static String cancelledState = "CANCELLED";
	public static String noMatchMessage = "Could not find a match";
	public static String thisReceiverLabel = "<this>";
	public static String onErrorCallback = "onError";
	public static String hueKey = "HUE";
	public static String otherKey = "other";
	public static String undefinedSuffix = " undefined";
	public static String containerKey = "container";
	public static String englishLanguageCode = "en";
	public static String keysKey = "keys";
	public static String billingClientName = "BillingClient";
	/**
	 * Needs three arguments for its three %s slots: String.format(sizeLimitMessage, "toIndex", 5,
	 * 3) gives "toIndex (5) must not be greater than size (3)"; with fewer arguments String.format
	 * throws.
	 */
	public static String sizeLimitMessage = "%s (%s) must not be greater than size (%s)";
	public static String operationKey = "operation";
	public static String triggerSlackName = "triggerSlack";
}
