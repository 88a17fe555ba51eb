/*
 * Holds fixed text values in public static fields that other code reads by name: map keys, log and
 * error message pieces, package and class name strings, and separators. The fields are not final,
 * so one static initializer assigns every value when the JVM first initializes the class, which
 * happens on the first read of any field, and any code may still reassign them afterwards. Several
 * fields hold equal text, such as the eight placeholder tokens and the two list separators.
 */
package com.brivono.test.util.strings;

/**
 * Has only static state and no declared constructor, so the default public constructor exists but
 * an instance carries nothing.
 */
public class StringConstants {
    public static String Z_ORDER_ON_TOP;
    public static String THIS_TOKEN_1;
    public static String FIREBASE_CRYPTO_PACKAGE;
    public static String ANON_LABEL;
    public static String BILLING_SESSION_ID_KEY;
    public static String CREDENTIAL_ID_KEY;
    public static String PREDICATE_KEY;
    public static String DESTINATION_KEY;
    public static String THIS_TOKEN_2;
    public static String FIDO_ZZEL_CLASS;
    public static String CATEGORY_SEPARATOR;
    public static String SEND_ERROR_UNSUPPORTED_MESSAGE;
    public static String QUESTION_MARK;
    public static String NAME_KEY;
    public static String LIST_SEPARATOR;
    public static String PLAY_STORE_PACKAGE;
    public static String THIS_TOKEN_3;
    public static String COPY_OF_LABEL;
    public static String THIS_TOKEN_4;
    public static String PERCENT_Y_KEY;
    public static String OMID_SESSION_LOG_SUCCESS_KEY;
    public static String EXPANDED_ACTION_VIEW_KEY;
    public static String SELECTOR_KEY;
    public static String LOCATION_TRACKS_KEY;
    public static String SLICE_HINT_DISPLAY_NAME_KEY;
    public static String VIEW_MODEL_KEY;
    public static String SELECTOR_KEY_2;
    public static String TYPE_QUOTED;
    public static String BACKOFF_DELAY_KEY;
    public static String THIS_TOKEN_5;
    public static String ON_GET_ROOT_WARNING;
    public static String DOT;
    public static String MOVE_ACTION;
    public static String THIS_TOKEN_6;
    public static String SEPARATOR;
    public static String REUSED_WARNING_SUFFIX;
    public static String LOCATION_SOURCE_DELEGATE_CLASS;
    public static String POSTFIX;
    public static String PREVIEWING_DEBUG_MESSAGES_KEY;
    public static String PROCESS_TEXT_ACTION;
    public static String THIS_TOKEN_7;
    public static String REGISTRY_STATE_KEY;
    public static String SCHEDULING_JOB_PREFIX;
    public static String THIS_TOKEN_8;
    public static String LAST_ENQUEUE_TIME_KEY;
    public static String LIST_SEPARATOR_2;
    public static String LOCK_WARNING_PREFIX;
    public static String ACCOUNT_ACCESSOR_CLASS;
    public static String AUTHORIZATION_HEADER;
    public static String LESS_THAN;

    static {
        // The assignments follow the declaration order of the fields, and none depends on another,
        // so their order can change freely.
        StringConstants.Z_ORDER_ON_TOP = "ZOrderOnTop";
        StringConstants.THIS_TOKEN_1 = "<this>";
        // Ends with a dot, so a simple class name appended to it forms a fully qualified name.
        StringConstants.FIREBASE_CRYPTO_PACKAGE = "com.google.firebase.auth.api.crypto.";
        StringConstants.ANON_LABEL = "<anon>";
        StringConstants.BILLING_SESSION_ID_KEY = "billingClientSessionId";
        StringConstants.CREDENTIAL_ID_KEY = "credentialId";
        StringConstants.PREDICATE_KEY = "predicate";
        StringConstants.DESTINATION_KEY = "destination";
        // Same text as THIS_TOKEN_1; because equal string literals are interned, both fields start
        // out referring to the same String object, though reassigning one leaves the other
        // unchanged.
        StringConstants.THIS_TOKEN_2 = "<this>";
        StringConstants.FIDO_ZZEL_CLASS = "com.google.android.gms.internal.fido.zzel";
        // Starts with a comma and a space, so it reads correctly only when appended straight after
        // a preceding value.
        StringConstants.CATEGORY_SEPARATOR = ", category=";
        StringConstants.SEND_ERROR_UNSUPPORTED_MESSAGE = "It is not supported to send an error for ";
        StringConstants.QUESTION_MARK = "?";
        StringConstants.NAME_KEY = "name";
        StringConstants.LIST_SEPARATOR = ", ";
        StringConstants.PLAY_STORE_PACKAGE = "com.android.vending";
        StringConstants.THIS_TOKEN_3 = "<this>";
        StringConstants.COPY_OF_LABEL = "copyOf(...)";
        StringConstants.THIS_TOKEN_4 = "<this>";
        StringConstants.PERCENT_Y_KEY = "percentY";
        StringConstants.OMID_SESSION_LOG_SUCCESS_KEY = "gads:omid_javascript_session_service_log_success:enabled";
        StringConstants.EXPANDED_ACTION_VIEW_KEY = "android:menu:expandedactionview";
        StringConstants.SELECTOR_KEY = "selector";
        StringConstants.LOCATION_TRACKS_KEY = "location_tracks";
        StringConstants.SLICE_HINT_DISPLAY_NAME_KEY = "androidx.credentials.provider.credentialEntry.SLICE_HINT_TYPE_DISPLAY_NAME";
        StringConstants.VIEW_MODEL_KEY = "viewModel";
        // Holds the same text as SELECTOR_KEY but is a separate field, so changing one does not
        // change the other.
        StringConstants.SELECTOR_KEY_2 = "selector";
        StringConstants.TYPE_QUOTED = "'type'";
        StringConstants.BACKOFF_DELAY_KEY = "backoff_delay_duration";
        StringConstants.THIS_TOKEN_5 = "<this>";
        StringConstants.ON_GET_ROOT_WARNING = "This should be called inside of onGetRoot, onLoadChildren, onLoadItem, onSearch, or onCustomAction methods";
        StringConstants.DOT = ".";
        StringConstants.MOVE_ACTION = "MOVE";
        StringConstants.THIS_TOKEN_6 = "<this>";
        StringConstants.SEPARATOR = "separator";
        // Begins with a space, so the text placed before it should not end with one, or the
        // message gets a double space.
        StringConstants.REUSED_WARNING_SUFFIX = " being reused. This is not safe.";
        StringConstants.LOCATION_SOURCE_DELEGATE_CLASS = "com.google.android.gms.maps.internal.ILocationSourceDelegate";
        StringConstants.POSTFIX = "postfix";
        StringConstants.PREVIEWING_DEBUG_MESSAGES_KEY = "PREVIEWING_DEBUG_MESSAGES";
        StringConstants.PROCESS_TEXT_ACTION = "android.intent.action.PROCESS_TEXT";
        StringConstants.THIS_TOKEN_7 = "<this>";
        StringConstants.REGISTRY_STATE_KEY = "registryState";
        // Leaves a parenthesis open and ends with a space, so the text appended after it must
        // supply the ID and the closing parenthesis.
        StringConstants.SCHEDULING_JOB_PREFIX = "Scheduling a non-expedited job (work ID ";
        StringConstants.THIS_TOKEN_8 = "<this>";
        StringConstants.LAST_ENQUEUE_TIME_KEY = "last_enqueue_time";
        // Same text as LIST_SEPARATOR, kept as its own field.
        StringConstants.LIST_SEPARATOR_2 = ", ";
        // Has a space at both ends, so it sits between two appended names without extra padding.
        StringConstants.LOCK_WARNING_PREFIX = " MUST NOT hold lock on ";
        StringConstants.ACCOUNT_ACCESSOR_CLASS = "com.google.android.gms.common.internal.IAccountAccessor";
        StringConstants.AUTHORIZATION_HEADER = "Authorization";
        StringConstants.LESS_THAN = "<";
    }
}
