/*
 * Holds error messages, keys, names, SQL and text fragments as public static String fields with
 * literal values. There is no logic, and other code reads the fields directly. Several fields
 * share the same text but are distinct, non-final fields, so reassigning one at run time does not
 * affect the others. Fragments that begin or end with punctuation or spaces are meant to be joined
 * with other values.
 */
package com.google.android.gms.auth.api.accounttransfer.resources;

public class CommonStrings {
   public static String rLetter = "R";
   /**
    * Opens a single-quoted value after a comma and space, e.g. + "abc" gives ", mToken='abc", and
    * does not include the closing quote.
    */
   public static String tokenFieldSeparator = ", mToken='";
   /**
    * The leading space lets a number go in front, e.g. -3 + this gives "-3 is less than zero."
    */
   public static String lessThanZeroSuffix = " is less than zero.";
   public static String getPrevKeyParam = "$this$getPrevKey";
   public static String resourcesFlusherName = "ResourcesFlusher";
   public static String elevationName = "elevation";
   public static String thisParamName = "<this>";
   /**
    * IF EXISTS keeps the statement from failing when the table is absent. The backticks quote the
    * table name for SQLite.
    */
   public static String dropWorkTagSql = "DROP TABLE IF EXISTS `WorkTag`";
   public static String updateNoChangesMessage = "update called with no changes. No-op";
   public static String utcName = "UTC";
   public static String guavaStringsClass = "com.google.common.base.Strings";
   public static String sourceKey = "source";
   public static String remoteCallError = "#007 Could not call remote method.";
   public static String transformName = "transform";
   public static String needsRescheduleKey = "KEY_NEEDS_RESCHEDULE";
   public static String openBracketText = "[";
   public static String facebookDomain = "facebook.com";
   public static String fixed32Type = "FIXED32";
   public static String kotlinxPrefix = "kotlinx.";
   public static String toTypedArrayParam = "$this$toTypedArray";
   public static String latKey = "lat";
   public static String accessibilityDelegateField = "mAccessibilityDelegate";
   public static String collectionName = "collection";
   public static String aetZoneName = "AET";
   public static String wbPasswordHandlerName = "WBPasswordHandler";
   public static String thisParamName2 = "<this>";
   public static String opaqueTag = "zzf";
   public static String rotationName = "rotation";
   /**
    * Ends with a space so an index can follow, e.g. + 5 gives "Unpaired surrogate at index 5".
    */
   public static String unpairedSurrogateError = "Unpaired surrogate at index ";
   public static String thisParamName3 = "<this>";
   public static String thisParamName4 = "<this>";
   /**
    * Ends with "#", so a value appended to it follows the sign with no space.
    */
   public static String translucentBackgroundError = "background can not be translucent: #";
   public static String sensingMethodName = "SensingMethod";
   public static String emptyLabel = "";
   public static String implementationExceptionPrefix = "Exception thrown from implementation: ";
   public static String elementsName = "elements";
   public static String fragmentName = "fragment";
   public static String registerAction = "REGISTER";
   public static String listenerNullError = "Listener must not be null";
   public static String fragmentManagerName = "FragmentManager";
   public static String thisParamName5 = "<this>";
   public static String boolListType = "BOOL_LIST";
   public static String gpsName = "gps";
   public static String keyCycleName = "KeyCycle";
   /**
    * Holds no arity, so a number must be appended, e.g. + 2 gives
    * "kotlin.jvm.functions.Function2".
    */
   public static String functionClassPrefix = "kotlin.jvm.functions.Function";
   public static String extraPhoneNumberKey = "extra_phone_number";
   public static String googleDomain = "google.com";
   public static String trafficName = "traffic";
}
