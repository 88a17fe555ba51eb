/*
 * Groups public static String values used as parameter labels, message fragments, key-like names,
 * a time zone id and one SQL statement. The class has no methods or shared state beyond these
 * mutable fields. Several fragments begin or end with spaces or punctuation because they are meant
 * to be concatenated with other values.
 */
package com.google.android.gms.internal.fido.constants;

public class FidoInternalConstants {
    public static String yUnitsName = "yunits";
    public static String mapIndexedToReceiverName = "$this$mapIndexedTo";
    public static String packageManagerHelperName = "PackageManagerHelper";
    public static String pendingIntentPrefix = "PendingIntent@";
    public static String invalidPublicKeySpecMessage = "invalid public key spec";
    /**
     * The trailing space separates the prefix from whatever is appended, so adding "30s" reads
     * "WakeLock held for 30s".
     */
    public static String wakeLockHeldPrefix = "WakeLock held for ";
    public static String thisReceiverC = "<this>";
    public static String processorName = "processor";
    /**
     * Begins with a space because it needs a subject concatenated in front of it to form a
     * sentence.
     */
    public static String invalidPriorityMessage = " contains invalid priority: Must be a string, double, ServerValue, or null";
    /**
     * The Java escape makes the value end in a double-quote character, so appending a name gives
     * saveBackStack("name, and the closing quote and parenthesis are not included.
     */
    public static String saveBackStackPrefix = "saveBackStack(\"";
    public static String selectorName = "selector";
    /**
     * Two characters, both the digit zero.
     */
    public static String doubleZero = "00";
    public static String digestFileErrorMessage = "Could not digest file during verification for slice ";
    public static String operationName = "operation";
    public static String backendRequestErrorMessage = "Could not make request to the backend";
    public static String hCode = "h";
    /**
     * IF NOT EXISTS makes running the statement again a no-op when the table is already present;
     * the table has two columns, an integer primary key id and a text identity_hash.
     */
    public static String createRoomMasterTableSql = "CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)";
    /**
     * Same value as operationName, held in a separate field.
     */
    public static String operationName2 = "operation";
    public static String rotationXName = "rotationX";
    /**
     * Starts with ". " so it continues after text that does not yet end with a period.
     */
    public static String typeAdapterRegistrationMessage = ". Register a TypeAdapter for this type or adjust the access filter.";
    /**
     * The leading ", " lets it follow an earlier field in a listing, for example ",
     * previousChildName=a".
     */
    public static String previousChildNamePrefix = ", previousChildName=";
    public static String forceSameDeviceKey = "force_same_device";
    public static String sizePrefix = "size=";
    public static String separatorName = "separator";
    public static String comparatorName3 = "comparator";
    public static String notifyManagerKey = "notify_manager";
    public static String emptyString = "";
    public static String transformName = "transform";
    public static String validatorNullMessage = "validator cannot be null";
    public static String queryName = "query";
    public static String blockName = "block";
    public static String sessionIdKey = "sessionId";
    public static String toStringErrorMessage = "Error forming toString output.";
    public static String locationName = "location";
    /**
     * "UTC" is a standard zone id accepted by java.util.TimeZone.getTimeZone.
     */
    public static String utcName = "UTC";
    public static String toHexStringCallText = "toHexString(this)";
    public static String predicateName = "predicate";
    public static String thisReceiverD = "<this>";
    /**
     * The trailing space separates the number, so appending 7 gives "Error code 7".
     */
    public static String errorCodePrefix = "Error code ";
}
