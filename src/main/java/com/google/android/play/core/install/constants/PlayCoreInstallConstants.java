/*
 * Provides public static String values: one regular expression, a cryptographic algorithm name,
 * parameter labels, key-like names and message texts. Nothing here runs on its own, and every
 * field is public and non-final, so its value is whatever was last assigned to it.
 */
package com.google.android.play.core.install.constants;

public class PlayCoreInstallConstants {
    /**
     * (?i) makes the match case-insensitive, so an upper-case scheme also matches. Each doubled
     * backslash becomes one backslash in the regex, so \/ matches a slash and \. a literal dot.
     * \d+ needs at least one digit. Group 1 is the whole alternation, and the trailing (.*)
     * becomes group 2 or group 3 depending on which host branch matched. There is no ^ or $, so
     * Matcher.find can match inside a longer string, while matches requires the whole input.
     */
    public static String googleImageUrlPattern = "(?i)https:\\/\\/(tpc\\.googlesyndication\\.com\\/(.*)|lh\\d+\\.googleusercontent\\.com\\/(.*))";
    /**
     * One of six fields in this class (E through J) that start with the same "<this>" literal.
     */
    public static String thisReceiverE = "<this>";
    public static String eciesAlgorithmName = "ECIES_P256_HKDF_HMAC_SHA256_AES128_GCM_RAW";
    public static String transformName = "transform";
    public static String isoSpeedRatingsTag = "ISOSpeedRatings";
    public static String predicateName = "predicate";
    public static String fragmentManagerName = "FragmentManager";
    public static String faCode = "FA";
    public static String thisReceiverF = "<this>";
    public static String transactionListenerName = "transactionListener";
    public static String stateName = "state";
    public static String thisReceiverG = "<this>";
    public static String directionName = "direction";
    public static String appContextName = "appContext";
    public static String thisReceiverH = "<this>";
    public static String comparatorName = "comparator";
    public static String thisReceiverI = "<this>";
    public static String stringListType = "STRING_LIST";
    public static String emptyString = "";
    public static String sumOfReceiverName = "$this$sumOf";
    public static String outerThisField = "this$0";
    public static String partName = "part";
    public static String caughtThrowableMessage = "Caught Throwable.";
    public static String queueIteratorCallText = "queue.iterator()";
    public static String lastUpdateName = "lastUpdate";
    public static String connectionTimeoutMessage = "Connection timed out waiting for Google Play services update to complete.";
    /**
     * Leading space so a name concatenated in front reads "X is not a sliding drawer".
     */
    public static String notSlidingDrawerSuffix = " is not a sliding drawer";
    public static String leftName = "left";
    public static String annotationClassName = "annotationClass";
    public static String noStartTagMessage = "No start tag found";
    public static String signOutInternalErrorKey = "ERROR_INTERNAL_SUCCESS_SIGN_OUT";
    public static String referenceColumnNamesName = "referenceColumnNames";
    public static String thisReceiverJ = "<this>";
    public static String kgCode = "KG";
    public static String viewModelNotAttachedMessage = "Your activity is not yet attached to the Application instance. You can't request ViewModel before onCreate call.";
    public static String instreamAdLoadCallbackDescriptor = "com.google.android.gms.ads.internal.instream.client.IInstreamAdLoadCallback";
    public static String closeBracket = "]";
    /**
     * Two characters, an apostrophe followed by a closing brace.
     */
    public static String quoteBraceSuffix = "'}";
    /**
     * Opens a parenthesis it does not close, so the caller must append the value and the ")".
     */
    public static String addedSnapshotPrefix = "Added(snapshot=";
    public static String valueTransformName = "valueTransform";
    public static String requiredNetworkTypeKey = "required_network_type";
}
