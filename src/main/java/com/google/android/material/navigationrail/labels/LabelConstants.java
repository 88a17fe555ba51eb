/*
 * Stores a set of unrelated strings as public static fields with no methods, so the class does
 * nothing by itself and other code reads the values by name. The values include format templates,
 * SQL, platform action and extra names, key names and short tokens. The fields are not final, so a
 * read sees the value the field holds at that moment, not one fixed at compile time. Several
 * fields repeat the same text under numbered names.
 */
package com.google.android.material.navigationrail.labels;

public class LabelConstants {
    public static String INDEX_OVERFLOW_MESSAGE = "Index overflow has happened.";
    public static String L = "l";
    public static String NOTIF_MAN_COMPAT = "NotifManCompat";
    public static String THIS_NAME = "<this>";
    /**
     * The Java escape "\\" gives a single backslash, so the value is the two characters backslash
     * and r, not a carriage-return character.
     */
    public static String CARRIAGE_RETURN_ESCAPE = "\\r";
    public static String OUTER_THIS_NAME = "this$0";
    public static String INT32 = "INT32";
    public static String WAITING_PREFIX = " waiting=";
    public static String JAVA_LANG_COMPARABLE = "java.lang.Comparable";
    public static String EMPTY_CHILDREN_NODE_PRIORITY_MESSAGE = "Can't create empty ChildrenNode with priority!";
    public static String KEY = "key";
    public static String EMPTY_STRING = "";
    public static String STRING_SUBSTRING_SUFFIX = "this as java.lang.String).substring(startIndex)";
    public static String H = "H";
    public static String EQUALS_SURROUNDED = " = ";
    public static String CHARSET_KEY = "charset";
    /**
     * Counts workspec rows whose content_uri_triggers has a nonzero length, leaving out rows whose
     * state is 2, 3 or 5. The query has no parameters, so it can run as it stands.
     */
    public static String WORKSPEC_COUNT_QUERY = "Select COUNT(*) FROM workspec WHERE LENGTH(content_uri_triggers)<>0 AND state NOT IN (2, 3, 5)";
    /**
     * Takes one argument for its %s slot, e.g. String.format(this, "disconnected") ends with "but
     * we are: disconnected".
     */
    public static String CONNECTED_STATE_RESTORE_MESSAGE = "Should be connected if we're restoring state, but we are: %s";
    public static String TASK_EXECUTOR = "taskExecutor";
    public static String CUSTOM_BACKGROUND_UNSUPPORTED_MESSAGE = "Setting a custom background is not supported.";
    public static String THIS_NAME_2 = "<this>";
    public static String JS_FLAGS_UPDATE_INTERVAL_FLAG = "gads:js_flags:update_interval";
    public static String SELECTOR = "selector";
    /**
     * One %s slot, filled with whatever the caller passes, e.g. the received action name.
     */
    public static String LISTENER_REGISTRY_RECEIVER_MESSAGE = "ListenerRegistryBroadcastReceiver.onReceive: %s";
    public static String NETWORK_REQUEST_ON_LOST_CALLBACK = "NetworkRequestConstraintController onLost callback";
    public static String ANDROID_WEBKIT_PREFIX = "android.webkit.";
    public static String SUM_OF_RECEIVER = "$this$sumOf";
    public static String CREATION_EXTRAS_VIEW_MODEL_STORE_OWNER_MESSAGE = "CreationExtras must have a value by `VIEW_MODEL_STORE_OWNER_KEY`";
    public static String SETTER_PARAMETER_NAME = "<set-?>";
    public static String THIS_NAME_3 = "<this>";
    public static String UNREACHABLE = "Unreachable";
    public static String TILT_GESTURES_ENABLED = "TiltGesturesEnabled";
    public static String ALPHA = "alpha";
    public static String MEDIA_CONTROLLER_COMPAT = "MediaControllerCompat";
    /**
     * This is the percent-encoding of a space in URLs. As a String.format template, "%20" would be
     * read as a format specifier, so it is meant for plain concatenation or replacement.
     */
    public static String URL_SPACE_ENCODING = "%20";
    /**
     * Takes two %d integers in order, the key's version and then the upper bound, e.g.
     * String.format(this, 5, 0) gives "key has version 5; only keys with version in range [0..0]
     * are supported".
     */
    public static String KEY_VERSION_RANGE_MESSAGE = "key has version %d; only keys with version in range [0..%d] are supported";
    public static String INPUT = "input";
    public static String EMPTY_STRING_2 = "";
    public static String NAVIGATION_VIEW_BACK_PROGRESS_MESSAGE = "NavigationView back progress requires the direct parent view to be a DrawerLayout.";
    public static String ADD_ELLIPSIS = "add(...)";
    public static String TRACK_PREFIX = "track_";
    public static String THIS_NAME_4 = "<this>";
    public static String DROP_VIEW_DURING_SCROLL_MESSAGE = "Cannot drop a view during a scroll or layout calculation";
    /**
     * The Android Intent action for sending more than one item, compared against or set as an
     * Intent's action.
     */
    public static String SEND_MULTIPLE_ACTION = "android.intent.action.SEND_MULTIPLE";
    public static String YEAR = "year";
    /**
     * Has a leading space so it can follow an existing token directly, e.g. "x" + this gives "x
     * $[".
     */
    public static String OPEN_BRACKET_SUFFIX = " $[";
    public static String PREDICATE_KEY = "predicate";
    public static String CLOSED = "closed";
    public static String THIS_NAME_5 = "<this>";
    public static String APP_OPEN_AD_MANAGER = "AppOpenAdManager";
    public static String FIELD_NAME = "zzf";
    public static String PENDING_INTENT_EXTRA_KEY = "android.support.customtabs.customaction.PENDING_INTENT";
    public static String DYNAMITE_CONTENT_RESOLVER_MESSAGE = "Failed to connect to dynamite module ContentResolver.";
    /**
     * Only the scheme name, with no "://", so code that builds or compares a URL must add the
     * separator itself.
     */
    public static String HTTPS_SCHEME = "https";
}
