/*
 * Another set of public static, non-final strings: callback and class names, bundle and intent
 * keys, transition property keys, error-message prefixes and one regular expression. Message
 * prefixes such as createDirectoriesMessage or resourceMissingMessage end in a space so a path or
 * name can be appended. Pieces such as onTertiaryMessage start with a comma for building key=value
 * lists.
 */
package app.scheduler.constants;

public class StringConstants {
    public static String onRequestInstallCallback = "OnRequestInstallCallback";
    /**
     * Ends with an unmatched double quote from the \" escape, so whatever is appended appears
     * after an opening quote.
     */
    public static String bytePrefixMessage = "bytePrefix = \"";
    public static String thisLabel = "<this>";
    public static String pagingSourceName = "pagingSource";
    public static String separatorName = "separator";
    public static String bundleMissingOptionTypeMessage = "Bundle was missing option type at index ";
    public static String constraintSetName = "ConstraintSet";
    public static String transformPivotXName = "transformPivotX";
    /**
     * After unescaping, the regex is .*"lat":\s*([+\-]?[0-9.]+).* and against {"lat":
     * -12.5,"lng":3} group 1 is "-12.5". The outer .* let String.matches accept the whole input,
     * but without DOTALL any input holding a line break fails. The class [0-9.]+ also accepts text
     * such as "1.2.3", so parsing the group as a number can still throw.
     */
    public static String latitudePattern = ".*\"lat\":\\s*([+\\-]?[0-9.]+).*";
    public static String createDirectoriesMessage = "Failed to create directories for ";
    public static String deleteSkipFileName = "DELETE_SKIP_FILE";
    public static String firebaseAuthIntentAction = "com.google.firebase.auth.ACTION_RECEIVE_FIREBASE_AUTH_INTENT";
    public static String thisLabel2 = "<this>";
    public static String thisLabel3 = "<this>";
    public static String googleSignatureVerifierName = "GoogleSignatureVerifier";
    public static String emojiFontAssetName = "emojicompat-emoji-font";
    public static String digitalCredentialType = "androidx.credentials.TYPE_DIGITAL_CREDENTIAL";
    public static String specName = "spec";
    /**
     * Starts with a space and holds escaped quotes, so the printed text shows the namespace in
     * quotes after whatever precedes it.
     */
    public static String jobsNamespaceMessage = " jobs in \"androidx.work.systemjobscheduler\" namespace";
    public static String appLocalesRecordFile = "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file";
    public static String thisLabel4 = "<this>";
    /**
     * In a Java string the $ signs are ordinary characters; no interpolation happens.
     */
    public static String mapIndexedToParam = "$this$mapIndexedTo";
    public static String thisLabel5 = "<this>";
    public static String utf8CharsetName = "UTF-8";
    public static String selectorName = "selector";
    public static String transactionExecutorName = "transactionExecutor";
    public static String visibilityTransitionName = "android:visibility:visibility";
    public static String fragmentInstantiationMessage = "Unable to instantiate fragment ";
    public static String closeButtonPositionExtra = "androidx.browser.customtabs.extra.CLOSE_BUTTON_POSITION";
    public static String geoOverrideNonEeaKey = "GEO_OVERRIDE_NON_EEA";
    public static String separatorName2 = "separator";
    public static String spreadName = "spread";
    public static String singleLineName = "singleLine";
    public static String sslSocketName = "sslSocket";
    public static String observeForeverName = "observeForever";
    public static String viewsNullMessage = " views = null";
    public static String nativeAdViewDelegateCreatorClass = "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegateCreator";
    public static String licenseClientName = "LicenseClient";
    public static String thisLabel6 = "<this>";
    public static String outputName = "output";
    public static String resourceMissingMessage = "Resource does not exist: ";
    public static String mediaControllerCompatName = "MediaControllerCompat";
    public static String hkdfSha256Name = "HKDF_SHA256";
    public static String predicateName = "predicate";
    public static String onTertiaryMessage = ", onTertiary=";
    public static String addCallName = "add(...)";
    public static String putObjectName = "putObject";
    public static String pushObserverName = "pushObserver";
    public static String credentialsRequestJsonKey = "androidx.credentials.BUNDLE_KEY_REQUEST_JSON";
    public static String parsingStrategyMessage = "Cannot use parsing strategy ";
    public static String mediationFailureCsiKey = "gads:csi:mediation_failure:enabled";
}
