/*
 * Holds a flat set of public static String fields and no methods, so other code uses it only by
 * reading fields by name: log and error texts, map or bundle keys, flag names, SQL and literal
 * tokens. The fields are static but not final, so they are not compile-time constants: each read
 * fetches the field's current value at run time rather than a copy fixed when the reading class
 * was compiled. Nothing in this class assigns them after static initialization.
 */
package androidx.constraintlayout.motion.widget.constants;

public class ConstantStrings {
    public static String COLON_SEPARATOR = ": ";
    public static String THIS_NAME = "<this>";
    /**
     * Same text as STRING_BUILDER_APPLY_TO_STRING_2 further down, but the two are separate fields
     * and could hold different values if either were reassigned.
     */
    public static String STRING_BUILDER_APPLY_TO_STRING = "StringBuilder().apply(builderAction).toString()";
    public static String ASYNC_TASK_NAME = "AsyncTask";
    public static String UNSUPPORTED_FILE_SECTION_TYPE_MESSAGE = "Unsupported FileSection Type ";
    public static String VIEW_MODEL_CLASS_KEY = "viewModelClass";
    public static String REMOTE_CALL_ERROR = "#007 Could not call remote method.";
    public static String SKIP_SUBTREE = "SKIP_SUBTREE";
    public static String APPEND_ELLIPSIS = "append(...)";
    public static String YAHOO_DOMAIN = "yahoo.com";
    public static String OUT = "out";
    public static String NATIVE_AD_VIEW_DELEGATE_DESCRIPTOR = "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate";
    public static String CHARS = "chars";
    public static String LOGIN_FAIL = "LOGIN_FAIL";
    public static String STRING_BUILDER_APPLY_TO_STRING_2 = "StringBuilder().apply(builderAction).toString()";
    public static String REQUEST_METHOD_PREFIX = "Request{method=";
    public static String FULL_BANNER = "FULL_BANNER";
    public static String TIME_PICKER_NEGATIVE_BUTTON_TEXT = "TIME_PICKER_NEGATIVE_BUTTON_TEXT";
    public static String REGISTERED = "REGISTERED";
    public static String THIS_NAME_2 = "<this>";
    /**
     * Format template with two %s slots, e.g. String.format(NEGATIVE_VALUE_MESSAGE, "count", -1)
     * gives "count (-1) must not be negative".
     */
    public static String NEGATIVE_VALUE_MESSAGE = "%s (%s) must not be negative";
    public static String INDEX_PREFIX = "Index:";
    public static String VALUE_KEY = "value";
    public static String PRELOAD_INTERSTITIAL_BUFFER_LOWER_BOUND_FLAG = "gads:preload_interstitial_buffer_size:lower_bound";
    public static String CANON_EQ = "CANON_EQ";
    public static String UNKNOWN_ERROR = "Unknown error";
    public static String SEPARATOR_KEY = "separator";
    public static String TYPE_ADAPTER_HINT = ". Forgot to register a type adapter?";
    /**
     * Starts with a period so it can be appended directly after a message that has no closing
     * punctuation, e.g. "Invalid size -3" + this gives "Invalid size -3. Must be >= 0".
     */
    public static String MUST_BE_NON_NEGATIVE_SUFFIX = ". Must be >= 0";
    public static String NAME_KEY = "name";
    public static String NIS = "nis";
    public static String THIS_NAME_3 = "<this>";
    public static String ALLOW = "ALLOW";
    public static String COROUTINE_ALREADY_COMPLETED = "This coroutine had already completed";
    public static String TH = "TH";
    /**
     * The number is fixed text inside the literal and is not built from any value, so it stays the
     * same whatever interval is actually used.
     */
    public static String INTERVAL_TOO_SMALL_MESSAGE = "Interval duration lesser than minimum allowed value; Changed to 900000";
    public static String REQUESTED_ELEMENT_COUNT_PREFIX = "Requested element count ";
    public static String IMMERSIVE_VIDEO_ADS_ENABLED_FLAG = "gads:immersive_video_ads:enabled";
    public static String OBSERVER_MAP_ITERATOR_NAME = "observerMap.iteratorWithAdditions()";
    public static String PATCH_SLICE_TASK_HANDLER = "PatchSliceTaskHandler";
    public static String REWARDED_PRECACHE_DISCARD_STRATEGY_FLAG = "gads:rewarded_precache_pool:discard_strategy";
    public static String THIS_NAME_4 = "<this>";
    /**
     * Holds the same text as REMOTE_CALL_ERROR; code reading either field sees that text unless
     * one of them is reassigned.
     */
    public static String REMOTE_CALL_ERROR_2 = "#007 Could not call remote method.";
}
