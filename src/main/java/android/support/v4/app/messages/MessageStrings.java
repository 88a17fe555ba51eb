/*
 * Holds public static string fields for messages, keys, names and separators that other code reads
 * by field name. None of them is final, so a reassignment made anywhere is seen by every later
 * reader. Several fields hold equal text, such as the six "<this>" labels, yet each is its own
 * field, and changing one leaves the others as they are. Many messages end in a space, colon or
 * slash so a value can be appended directly.
 */
package android.support.v4.app.messages;

public class MessageStrings {
    public static String passwordName = "password";
    public static String thisLabel = "<this>";
    /**
     * Ends with "id/" so the id that was not found can be concatenated straight after the slash.
     */
    public static String constraintSetWarning = "Warning could not find ConstraintSet id/";
    public static String commaSeparator = ",";
    public static String thisLabel2 = "<this>";
    /**
     * The Java escape yields two characters, a backslash and an n, not a line break.
     */
    public static String newlineEscape = "\\n";
    public static String thisLabel3 = "<this>";
    public static String moduleDescriptorMessage = "Local module descriptor class for ";
    /**
     * Padded with a space on each side, e.g. "a" + forSeparator + "b" gives "a for b".
     */
    public static String forSeparator = " for ";
    public static String coordinatorChildMessage = "The view is not a child of CoordinatorLayout";
    public static String intTypeName = "INT";
    public static String randomName = "random";
    public static String alreadyClosedMessage = "already closed";
    public static String invalidCharMessage = "Invalid Char code: ";
    public static String zzfName = "zzf";
    public static String comparatorName = "comparator";
    public static String illegalArgumentName = "IllegalArgument";
    public static String allowedUserIdsKey = "allowedUserIds";
    public static String rotationXName = "rotationX";
    public static String applicationContextMessage = "Application context cannot be null.";
    public static String thisLabel4 = "<this>";
    public static String pendingGetCredentialKey = "pendingGetCredentialHandle";
    public static String instanceNullMessage = "instance cannot be null";
    public static String debugLevelName = "DEBUG";
    public static String netTypeKey = "net-type";
    public static String outputOverrunMessage = "Output length overrun";
    public static String pauseAction = "com.brivono.test.PAUSE";
    public static String dhkemP384Suite = "DHKEM_P384_HKDF_SHA384_HKDF_SHA384_AES_256_GCM_RAW";
    public static String pendingIntentNullMessage = "PendingIntent can not be null.";
    public static String startIndexName = "start index";
    public static String coarseLocationPermission = "android.permission.ACCESS_COARSE_LOCATION";
    public static String idName = "id";
    public static String changeTransformParentMatrixKey = "android:changeTransform:parentMatrix";
    public static String fromName = "from";
    public static String contentName = "content";
    public static String thisLabel5 = "<this>";
    public static String flowControlErrorName = "FLOW_CONTROL_ERROR";
    public static String loadedMessage = "Loaded ";
    /**
     * Holds a closing bracket, a space and an opening angle bracket, in that order, for joining
     * two bracketed pieces.
     */
    public static String closingTagMessage = "] <";
    public static String cookieModificationKey = "gads:idless:cookie_modification";
    public static String fileNameKey = "fileName";
    public static String thisLabel6 = "<this>";
}
