/*
 * Groups more public static, non-final string fields: method and type names, bundle and service
 * keys, error messages, format templates and small text pieces such as brackets, commas and
 * indentation. Most are used by plain concatenation, but a few are format strings meant for
 * String.format.
 */
package android.view.inspector.strings;

public class CommonStrings {
    public static String setForceShowIconName = "setForceShowIcon";
    public static String errorLevelName = "ERROR";
    /**
     * Literal text, dots included; nothing here is called.
     */
    public static String toStringCall = "toString(...)";
    public static String closeBracket = "]";
    public static String postfixName = "postfix";
    public static String viewIdWarning = " ALL VIEWS SHOULD HAVE ID's ";
    /**
     * The %d slot takes the rejected size, e.g. String.format(aesSivKeySizeMessage, 16) reads
     * "Invalid key size 16; only ...".
     */
    public static String aesSivKeySizeMessage = "Invalid key size %d; only 32-byte, 48-byte and 64-byte AES-SIV keys are supported";
    public static String thisLabel = "<this>";
    public static String commaSeparator = ",";
    public static String superSaveStateCall = "super.onSaveInstanceState()";
    public static String quantizeInterpolatorName = "QuantizeInterpolatorType";
    public static String thisLabel2 = "<this>";
    public static String idTokenBundleKey = "com.google.android.libraries.identity.googleid.BUNDLE_KEY_ID_TOKEN";
    public static String charsetName = "charset";
    public static String registrationResponseKey = "androidx.credentials.BUNDLE_KEY_REGISTRATION_RESPONSE_JSON";
    public static String readOnlyMessage = "Operation is not supported for read-only collection";
    public static String mainThreadMessage = "#008 Must be called on the main UI thread.";
    /**
     * Starts with a comma and a space so it can follow an earlier field in a toString-style line.
     */
    public static String lastEnqueueTimeMessage = ", lastEnqueueTime=";
    public static String selectorName = "selector";
    public static String tablesName = "tables";
    public static String fcntName = "fcnt";
    public static String indentation = "    ";
    public static String prefixName = "prefix";
    public static String checkedAddName = "checkedAdd";
    /**
     * Holds source text as data; nothing evaluates this expression.
     */
    public static String toStringExpression = "s.append('}').toString()";
    public static String categoriesName = "categories";
    public static String primaryKeyMessage = "Primary key is not enabled";
    public static String comparatorName2 = "comparator";
    public static String concreteTypesMessage = "Concrete types not supported";
    public static String emptyBracesText = "{}";
    public static String emulationErrorMessage = "Error emulating splits.";
    public static String dexOrderMessage = "Order of dexfiles in metadata did not match baseline";
    public static String unicodeEscapeFormat = "\\u%04x";
    public static String deadObjectMessage = "Dead object in registerCallback.";
    public static String signingInfoName = "signingInfo";
    public static String truncatedName = "truncated";
    public static String credentialsServiceName = "com.google.android.gms.auth.api.credentials.internal.ICredentialsService";
    public static String emptyText = "";
}
