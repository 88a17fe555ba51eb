/*
 * Holds message text, keys, identifiers and one SQL query as public static String fields with
 * literal values. There are no methods. Other code reads the fields directly. Because the fields
 * are not final, they are not compile-time constants, and any code can reassign one, which changes
 * what later readers see.
 */
package androidx.core.content.pm.messages;

public class MessageStrings {
   public static String tokenResponsePrefix = "com.google.firebase.auth.GET_TOKEN_RESPONSE.";
   /**
    * Starts with a space so it can follow a count directly, e.g. 12 + this gives "12 bytes were
    * already available in buffer".
    */
   public static String bytesAvailableMessage = " bytes were already available in buffer";
   public static String ellipsis = "...";
   public static String outerThisName = "this$0";
   public static String closingParenSpace = " )";
   public static String percentXName = "percentX";
   public static String firebaseSchedulerName = "Firebase Scheduler";
   public static String emptyValue = "";
   public static String billingOverrideError = "An error occurred while retrieving billing override.";
   public static String predicateName = "predicate";
   public static String emptyText = "";
   /**
    * Starts with a period and ends with a colon, so it closes a preceding sentence and introduces
    * a value appended after it.
    */
   public static String givenSuffix = ". Given:";
   public static String scaleYName = "scaleY";
   public static String multipartEmptyBodyError = "Multipart body must have at least one part.";
   public static String rangeOrderError = "toIndex < fromIndex";
   public static String period = ".";
   public static String playServicesUpdateTimeout = "Connection timed out waiting for Google Play services update to complete.";
   public static String alpnProviderClass = "org.eclipse.jetty.alpn.ALPN$Provider";
   public static String ownerName = "owner";
   public static String workDatabaseKey = "workManagerImpl.workDatabase";
   public static String urisName = "uris";
   public static String openBracket = "[";
   public static String consentPublisherMisconfig = "CONSENT_SIGNAL_PUBLISHER_MISCONFIGURATION";
   public static String callbackNotNullMessage = "connection callback must not be null";
   public static String phoneName = "phone";
   public static String toggleFullScreenName = "toggleFullScreen";
   public static String resultConsumedError = "Result has already been consumed.";
   /**
    * A closing double quote followed by a comma, for ending one quoted item in text built by hand.
    */
   public static String quoteComma = "\",";
   /**
    * DISTINCT makes each work_spec_id appear once in the result, even when several SystemIdInfo
    * rows share it.
    */
   public static String systemIdInfoQuery = "SELECT DISTINCT work_spec_id FROM SystemIdInfo";
   /**
    * The count is part of the literal, so changing a limit anywhere else leaves this text
    * unchanged.
    */
   public static String tunnelLimitMessage = "Too many tunnel connections attempted: 21";
   public static String durationName = "duration";
   public static String onFailureName = "onFailure";
   public static String componentNameKey = "componentName";
   /**
    * This and the next two fields hold the same text but are separate fields, so reassigning one
    * leaves the others as they are.
    */
   public static String thisParamName = "<this>";
   public static String thisParamName2 = "<this>";
   public static String thisParamName3 = "<this>";
   public static String secondsUnit = "SECONDS";
   public static String proxySelectorName = "proxySelector";
   public static String multidexDisabledMessage = "VM has multidex support, MultiDex support library is disabled.";
}
