/*
 * Groups unrelated text as public static String fields with literal values: error messages, keys,
 * type names, a format string and fragments meant for concatenation. No method uses them here, so
 * callers read and join them directly. The fields are not final, so each read gets the current
 * value, and assigning to a field changes it for every later reader.
 */
package androidx.savedstate.text;

public class TextConstants {
   public static String bindArgsName = "bindArgs";
   public static String paddingEndName = "paddingEnd";
   /**
    * Ends with an open bracket and has no closing bracket, so the caller supplies both the content
    * and the closing bracket.
    */
   public static String isoChronologyPrefix = "ISOChronology[";
   public static String thisParamName = "<this>";
   public static String selectorName = "selector";
   public static String appendEllipsisText = "append(...)";
   public static String sourceName = "source";
   public static String truncatedMessageError = "While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length.";
   public static String authTokenSetError = "Auth token must not be set.";
   public static String uiSidKey = "ui_sid";
   /**
    * Needs three integer arguments in this order, e.g. String.format(bufferPosFormat, 3, 10, 4)
    * yields "Pos: 3, limit: 10, len: 4"; too few arguments make String.format throw.
    */
   public static String bufferPosFormat = "Pos: %d, limit: %d, len: %d";
   public static String rewardedAdSkuListenerClass = "com.google.android.gms.ads.internal.reward.client.IRewardedAdSkuListener";
   public static String dexExtension = ".dex";
   public static String etcZonePrefix = "Etc/";
   /**
    * Begins and ends with a single quote, so it fits between two quoted names, e.g. "'a" + this +
    * "b'" gives "'a' found in split 'b'".
    */
   public static String splitNotFoundMessage = "' found in split '";
   public static String capabilitiesName = "capabilities";
   public static String multiplePackVersionsWarning = "Multiple pack versions found, using highest version code.";
   public static String scrimName = "scrim";
   public static String cursorName = "cursor";
   /**
    * Ends with a colon and space so a path can be appended directly.
    */
   public static String notReadableDirectoryError = "not a readable directory: ";
   public static String faCode = "fa";
   public static String colonSeparator = ":";
   public static String snackbarContentError = "Transient bottom bar must have non-null content";
   public static String letterA = "a";
   public static String copyOfHint = "copyOf(this, newSize)";
   public static String truncatedName = "truncated";
   public static String sortedArrayParam = "$this$sortedArray";
   public static String inputConnectionNullError = "inputConnection must be non-null";
   public static String ellipsisText = "...";
   /**
    * Padded with spaces on both sides so it can join two values without extra separators.
    */
   public static String stepSeparator = " step ";
   public static String sfixed64Type = "SFIXED64";
   public static String indicesName = "indices";
   public static String separatorName = "separator";
   public static String mobileMmsType = "MOBILE_MMS";
   public static String savedViewStateLabel = "mSavedViewState=";
   /**
    * The Java escape makes this two characters, a backslash and a t, not a tab character.
    */
   public static String tabEscape = "\\t";
   public static String countImpressionAssetsKey = "gads:native:count_impression_for_assets";
   public static String uint64ListPackedType = "UINT64_LIST_PACKED";
   public static String thisParamName2 = "<this>";
   public static String noProvidersMessage = "No providers known for user (";
   public static String fisV2Prefix = "FIS_v2 ";
   public static String otherName = "other";
   public static String databaseUrlSchemeError = "Firebase Database URL is missing URL scheme";
   /**
    * Holds only the opening brace, and the closing text is not part of this field.
    */
   public static String failureOutputDataPrefix = "Failure {mOutputData=";
   public static String dispatcherName = "dispatcher";
}
