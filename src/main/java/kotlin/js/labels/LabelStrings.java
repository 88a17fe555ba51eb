/*
 * Stores labels, keys, names and message fragments as public static String fields with literal
 * values and no methods. Callers read the fields directly and often concatenate them with their
 * own values. Repeated texts such as "selector" and "<this>" sit in separate non-final fields, so
 * each can be reassigned on its own and a change to one leaves the rest untouched.
 */
package kotlin.js.labels;

public class LabelStrings {
   public static String extrasName = "extras";
   public static String messengerIpcClientName = "MessengerIpcClient";
   public static String unableToFormatError = "Unable to format ";
   /**
    * Held as plain text; the dollar sign has no special meaning inside a Java string literal.
    */
   public static String nextVolatileName = "_next$volatile";
   public static String transformedResultImplName = "TransformedResultImpl";
   public static String doubleListPackedType = "DOUBLE_LIST_PACKED";
   /**
    * The same text appears in selectorKey2, selectorKey3 and selectorKey4; each is a separate
    * field that can be reassigned on its own.
    */
   public static String selectorKey = "selector";
   public static String transformKey = "transform";
   public static String thisParamName = "<this>";
   public static String minOfParam = "$this$minOf";
   public static String selectorKey2 = "selector";
   public static String channelName = "channel";
   public static String actionName = "action";
   public static String blobType = "BLOB";
   public static String guadalcanalZone = "Pacific/Guadalcanal";
   public static String thisParamName2 = "<this>";
   public static String invalidEmailError = "ERROR_INVALID_EMAIL";
   public static String domainName = "domain";
   public static String workSpecName = "WorkSpec";
   public static String thisParamName3 = "<this>";
   public static String stateName = "state";
   public static String onInvalidatedName = "onInvalidatedCallback";
   public static String idTokenKey = "idToken";
   public static String nativeAdViewDelegateClass = "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate";
   public static String thisParamName4 = "<this>";
   public static String emptyMarker = "";
   /**
    * Meant to precede an upper bound, e.g. "index" + this + 9 gives "index must be in 0..9".
    */
   public static String rangeSuffix = " must be in 0..";
   public static String writerSuffix = " writer";
   public static String fragmentStateManagerName = "fragmentStateManager";
   /**
    * The two leading spaces are part of the text and indent the line when it is appended to other
    * output.
    */
   public static String filterMismatchMessage = "  Filter did not match: ";
   public static String traceCompatName = "TraceCompat";
   public static String completionName = "completion";
   public static String userNotFoundError = "ERROR_USER_NOT_FOUND";
   public static String delegateName = "delegate";
   public static String extensionRegistryLoaderClass = "com.google.protobuf.GeneratedExtensionRegistryLoader";
   /**
    * Ends with an open parenthesis and an escaped double quote, e.g. + "x" gives
    * IntegerChildName("x, and the quote and parenthesis are not closed here.
    */
   public static String integerChildNamePrefix = "IntegerChildName(\"";
   public static String thisParamName5 = "<this>";
   public static String thisParamName6 = "<this>";
   public static String ellipsisLabel = "...";
   public static String eLetter = "e";
   public static String thisParamName7 = "<this>";
   public static String wrappedDrawableApi21Name = "WrappedDrawableApi21";
   public static String deadObjectError = "Dead object in playFromUri.";
   public static String spaceText = " ";
   public static String selectorKey3 = "selector";
   public static String personalizationIdKey = "personalization_id";
   public static String noneParam = "$this$none";
   /**
    * Spaces on both sides let it join two values directly, e.g. "a" + this + "b" gives "a and b".
    */
   public static String andSeparator = " and ";
   /**
    * Ends with " = " so the flag's value can be appended right after it.
    */
   public static String backProgressedMessage = "handleOnBackProgressed. PREDICTIVE_BACK = ";
   public static String selectorKey4 = "selector";
}
