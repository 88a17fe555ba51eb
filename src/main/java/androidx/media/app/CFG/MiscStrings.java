/*
 * Holds a second flat set of public, non-final static String values: keys, message fragments,
 * small literals and an XML header. Because none is final, each is read at run time, and any code
 * may reassign it.
 */
package androidx.media.app.CFG;

public class MiscStrings {
    /**
     * An XML declaration and an opening gpx root element with its namespace, version and schema
     * location. The root element is not closed, so a well-formed document needs content and a
     * closing </gpx> appended after it.
     */
    public static String GPX_HEADER="<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>\n" +
            "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" \n" +
            "     creator=\"My Location\" \n" +
            "     version=\"1.1\" \n" +
            "     xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"\n" +
            "     xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">";
    /**
     * Begins with ". " so it can follow an earlier sentence and precede the message text.
     */
    public static String ERROR_MESSAGE_LABEL= ". ErrorMessage = ";
    public static String MFA_INFO_KEY = "mfaInfo";
    public static String HAS_COMPLETED_SUFFIX = " has completed";
    public static String INDEX_OUT_OF_BOUNDS_PREFIX = "Element at index ";
    public static String VALUE_KEY = "value";
    public static String LANGUAGES_NULLABLE_LABEL = ", languagesNullable=";
    public static String COROUTINE_SCOPE_NAME = "coroutineScope";
    /**
     * THIS_TAG_A through THIS_TAG_D are four separate fields with equal text, so comparing them
     * with equals succeeds.
     */
    public static String THIS_TAG_A = "<this>";
    public static String EMPTY_ARRAY_REDUCE_MESSAGE = "Empty array can't be reduced.";
    public static String POPUP_NULL_ASSERTION = "sActiveHandler.mPopup == null";
    public static String OTHER_KEY = "other";
    public static String SAT_KEY = "sat";
    public static String WRITE_CALL_LITERAL = "write(...)";
    public static String EMBEDDED_HARDWARE_FEATURE = "android.hardware.type.embedded";
    public static String YEAR_METADATA_KEY = "android.media.metadata.YEAR";
    public static String PROFILE_INSTALLED_KEY = "profileInstalled";
    public static String PHASE_KEY = "phase";
    public static String ZZE_MARKER = "zze";
    public static String THIS_TAG_B = "<this>";
    /**
     * Padded with a space on each side so it can sit between two words when concatenated.
     */
    public static String SPACED_ONE_LITERAL = " 1 ";
    /**
     * Stored as text, so it has to be parsed before use as the number ten.
     */
    public static String TEN_LITERAL = "10";
    public static String CLOSING_PARENTHESIS_DOT = ").";
    public static String THIS_TAG_C = "<this>";
    public static String CODENAME_KEY = "CODENAME";
    public static String DESTINATION_KEY = "destination";
    public static String OPTIONS_KEY = "options";
    public static String STREET_VIEW_LONG_CLICK_LISTENER_DESCRIPTOR = "com.google.android.gms.maps.internal.IOnStreetViewPanoramaLongClickListener";
    public static String RAW_USER_INFO_KEY = "rawUserInfo";
    public static String APN_KEY = "apn";
    public static String ANDROID_VIEW_MODEL_FACTORY_WARNING = ", you will not be able to use AndroidViewModel with the default ViewModelProvider.Factory";
    /**
     * Has the same text as ErrorStrings.CONTEXT_KEY but is a separate field.
     */
    public static String CONTEXT_KEY = "context";
    public static String THIS_TAG_D = "<this>";
    public static String ETAG_KEY = "etag";
    public static String H_FLOW_KEY = "hFlow";
    public static String DIALOG_KEY = "dialog";
    public static String SLICE_HINT_USER_NAME_KEY = "androidx.credentials.provider.credentialEntry.SLICE_HINT_USER_NAME";
    public static String TRUNCATED_KEY = "truncated";
}
