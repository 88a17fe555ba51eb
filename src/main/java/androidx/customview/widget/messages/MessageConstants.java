/*
 * Groups unrelated string literals as public static, non-final fields with no methods: keys,
 * parameter names, SQL, message fragments and flag names for other code to read by name. Some
 * values appear twice under different names, such as PREDICATE_KEY and PREDICATE_KEY_2 or
 * THIS_NAME and THIS_NAME_2. They stay independent fields, so reassigning one does not change the
 * other.
 */
package androidx.customview.widget.messages;

public class MessageConstants {
    public static String MESSAGE = "MESSAGE";
    public static String JSON_PARSER_NAME = "JSONParser";
    public static String DELETE_CHAR_AT_ELLIPSIS = "deleteCharAt(...)";
    public static String GHOST_VIEW_API_21 = "GhostViewApi21";
    public static String SOURCE = "source";
    public static String HOLDER_PARAMETER = "$holder";
    public static String POKE_BYTE = "pokeByte";
    public static String MIN_WITH_RECEIVER = "$this$minWith";
    public static String PARA_INDEX = "paraIndex";
    public static String ALREADY_HAS_GMAIL = "ALREADY_HAS_GMAIL";
    /**
     * Ends with a space so a status can be appended directly, e.g. this + 42 gives "unexpected
     * close status: 42".
     */
    public static String UNEXPECTED_CLOSE_STATUS_PREFIX = "unexpected close status: ";
    public static String WORK_TAG = "WorkTag";
    public static String ADDING_BACK_PROGRESS_CALLBACKS_PREFIX = "Adding BackProgressCallbacks for Animators to operation ";
    public static String FORWARD_PHYSICAL_CLICK_FLAG = "gads:forward_physical_click_to_ad_listener:enabled";
    public static String BACK_EVENT = "backEvent";
    public static String PRELOAD_AD_MAX_BACKOFF_TIMES_FLAG = "gads:preload_ad_max_backoff:times";
    /**
     * Has spaces on both sides so it can sit between two counts, e.g. "10" + this + "8" gives "10
     * bytes but received 8".
     */
    public static String BYTES_BUT_RECEIVED = " bytes but received ";
    public static String PREDICATE_KEY = "predicate";
    public static String LIFECYCLE_IMPACT_PREFIX = " lifecycleImpact = ";
    public static String GET_INSTANCE = "getInstance";
    public static String REMOTE_CALL_ERROR = "#007 Could not call remote method.";
    public static String SERVER_MAX_WINDOW_BITS = "server_max_window_bits";
    public static String SEPARATOR_KEY = "separator";
    public static String ELLIPSIS = "...";
    public static String SEND_EMAIL_VERIFICATION = "sendEmailVerification";
    public static String LESS_THAN_ZERO_SUFFIX = " is less than zero.";
    public static String WEB_SOCKET = "webSocket";
    public static String POPUP = "popup";
    public static String THIS_NAME = "<this>";
    public static String STOP_REASON = "stop_reason";
    public static String TRANSFORM = "transform";
    public static String OMID_NATIVE_DISPLAY_EXCEPTION_FLAG = "gads:omid_native_display_webview_exp_report_exception";
    /**
     * Begins with ", " so it can follow an earlier field in a toString-style text, e.g. "{id=3" +
     * this + "null}" gives "{id=3, mExtras=null}".
     */
    public static String EXTRAS_SEPARATOR = ", mExtras=";
    public static String PREDICATE_KEY_2 = "predicate";
    public static String DOUBLE_SPACE = "  ";
    public static String THIS_NAME_2 = "<this>";
    /**
     * Because of IF EXISTS, the statement still succeeds when the table is already gone, so it can
     * run more than once.
     */
    public static String DROP_EVENT_PAYLOADS_TABLE_SQL = "DROP TABLE IF EXISTS event_payloads";
    /**
     * Starts with ". " so it completes a sentence when appended right after a message that lacks a
     * full stop.
     */
    public static String ACCOUNT_IN_OPTIONS_BUILDER_HINT = ". Set account in GoogleSignInOptions.Builder instead.";
    public static String OPERATION = "operation";
    public static String ACTION = "action";
}
