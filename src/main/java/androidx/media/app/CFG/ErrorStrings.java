/*
 * Holds a flat set of public static String values: message fragments, lookup keys, method and type
 * names, and fully qualified interface names. None of the fields is final, so they are not
 * compile-time constants. Each read goes through the field at run time, and any code can reassign
 * one.
 */
package androidx.media.app.CFG;

public class ErrorStrings {
    public static String PATH_KEY = "path";
    public static String QUERY_KEY = "query";
    /**
     * A double quote followed by a comma, escaped for Java, so it can close a quoted value in a
     * comma-separated list.
     */
    public static String QUOTE_COMMA_LITERAL = "\",";
    public static String UNEXPECTED_MESSAGE = "unexpected";
    public static String STATE_KEY = "state";
    public static String ITEM_NULL_MESSAGE = "item is null";
    /**
     * A fully qualified interface name, held as plain text and compared or passed as a string.
     */
    public static String APP_EVENT_LISTENER_DESCRIPTOR = "com.google.android.gms.ads.internal.client.IAppEventListener";
    public static String PERCENT_X_KEY = "percentX";
    public static String INFLATER_UNFINISHED_MESSAGE = "Inflater did not finish";
    public static String OPEN_PAREN_LITERAL = "(";
    public static String FRAGMENT_CONTAINER_VIEW_NAME = "FragmentContainerView";
    /**
     * The trailing colon and space expect the rejected type's name to be appended, e.g. "Type is
     * not allowed: " + name.
     */
    public static String TYPE_NOT_ALLOWED_MESSAGE = "Type is not allowed: ";
    public static String PROPERTY_KEY = "property";
    public static String CALL_KEY = "call";
    public static String FIREBASE_DATABASE_URL_MESSAGE = "Failed to get FirebaseDatabase instance: Can't determine Firebase Database URL. Be sure to include a Project ID in your configuration.";
    public static String PRF_ALREADY_HASHED_KEY = "prfAlreadyHashed";
    public static String REQUIRE_RESIDENT_KEY_NAME = "requireResidentKey";
    /**
     * Starts with a space so it can follow a subject, e.g. name + NOT_VERIFIED_SUFFIX.
     */
    public static String NOT_VERIFIED_SUFFIX = " not verified (no certificates)";
    public static String USER_KEY = "user";
    public static String CONTEXT_KEY = "context";
    public static String NAVIGATION_BAR_STYLE_KEY = "navigationBarStyle";
    public static String CLOSED_KEY = "closed";
    public static String TOTAL_BYTES_TO_DOWNLOAD_KEY = "total_bytes_to_download";
    /**
     * Starts with a space and ends with a period, so it reads as a full sentence after a value
     * name.
     */
    public static String LESS_THAN_ZERO_MESSAGE = " is less than zero.";
    public static String REMOVE_ITEM_AT_NAME = "removeItemAt";
    /**
     * The comma-space prefix lets it be chained after an earlier message part, as SIZE_LABEL is.
     */
    public static String BASE_CLASSLOADER_LABEL = ", base type classloader: ";
    public static String ENHANCED_WEB_ACCESSIBILITY_CAPABILITY = "CAPABILITY_CAN_REQUEST_ENHANCED_WEB_ACCESSIBILITY";
    public static String REMOTE_EXCEPTION_MESSAGE = "RemoteException during ICustomTabsCallback transaction";
    public static String DOUBLE_LIST_UNSUPPORTED_MESSAGE = "Double list not supported";
    public static String ID_UNKNOWN_MESSAGE = "id unknown ";
    public static String INTEGER_LIST_UNSUPPORTED_MESSAGE = "Integer list not supported";
    public static String IMAGE_HASH_KEY = "gads:gma_attestation:image_hash";
    public static String OUTPUT_KEY = "output";
    /**
     * Opens a bracket that this string does not close, so the caller must append the closing part.
     */
    public static String FUNCTION_PREFIX = "function=[";
    public static String BEHAVIOR_CLASS_NULL_MESSAGE = "Attached behavior class is null";
    public static String RANGE_UPPER_BOUND_MESSAGE = "Cannot return the exclusive upper bound of a range that includes MAX_VALUE.";
    public static String HEADER_INDEX_TOO_LARGE_MESSAGE = "Header index too large ";
    public static String CHIP_MULTILINE_UNSUPPORTED_MESSAGE = "Chip does not support multi-line text";
    public static String PREDICATE_KEY = "predicate";
    public static String WORK_SPEC_KEY = "workSpec";
    public static String SIZE_LABEL = ", size: ";
    public static String ZZF_MARKER = "zzf";
    public static String LOWER_CASE_WITH_DASHES_NAME = "LOWER_CASE_WITH_DASHES";
    public static String ID_KEY = "id";
    /**
     * MiscStrings holds the same text in four separate fields, and reassigning one does not change
     * the others.
     */
    public static String THIS_TAG = "<this>";
    public static String NOT_COMPONENT_REGISTRAR_MESSAGE = " is not an instance of com.google.firebase.components.ComponentRegistrar";
}
