/*
 * Holds public static String values that other code reads as labels, separators, message texts,
 * interface descriptor names and keys. The class has no methods, so there is no call order and no
 * behaviour beyond the values themselves. The fields are not final, so any class can reassign one
 * at run time, and later reads of that field see the new value.
 */
package com.google.android.gms.fido.u2f.api.common.constants;

public class U2fApiConstants {
    /**
     * Three characters, one space on each side of the asterisk, so joining "a" and "b" with it
     * gives "a * b".
     */
    public static String starSeparator = " * ";
    public static String unknownLabel = "Unknown";
    /**
     * Same literal as thisReceiverB; Java interns equal string literals, so both fields start out
     * referring to one String object, yet reassigning one field leaves the other unchanged.
     */
    public static String thisReceiverA = "<this>";
    /**
     * Joining "x" and "y" with this two-character separator gives "x, y".
     */
    public static String commaSeparator = ", ";
    public static String defaultValue = "default";
    public static String externalOfferUnsupportedMessage = "Play Store version installed does not support external offer.";
    public static String nativeAdViewDelegateDescriptor = "com.google.android.gms.ads.internal.formats.client.INativeAdViewDelegate";
    public static String transformName = "transform";
    public static String addCallText = "add(...)";
    public static String tenantIdKey = "tenantId";
    public static String elementAtReceiverName = "$this$elementAt";
    /**
     * Ends in "#", so appending an id of 7 yields "mFragmentId=#7".
     */
    public static String fragmentIdPrefix = "mFragmentId=#";
    public static String psCode = "PS";
    /**
     * Placed between a key and a value, tenantIdKey + equalsSign + "42" yields "tenantId=42".
     */
    public static String equalsSign = "=";
    public static String listenerName = "listener";
    public static String encodingName = "encoding";
    public static String delayAppMeasurementInitMessage = "The com.google.android.gms.ads.DELAY_APP_MEASUREMENT_INIT metadata must have a boolean value.";
    public static String comparatorName = "comparator";
    public static String firebaseInitProviderAuthority = "com.google.firebase.firebaseinitprovider";
    public static String optimizeInitializationKey = "OPTIMIZE_INITIALIZATION";
    public static String eventName = "event";
    /**
     * Starts and ends with a space so it reads as a middle piece between two concatenated values
     * without running into either.
     */
    public static String fillInIntentAddedMessage = " were added to fillInIntent ";
    public static String thisReceiverB = "<this>";
    public static String windowName = "window";
    public static String mediaSessionInterfaceDescriptor = "android.support.v4.media.session.IMediaSession";
    public static String credentialSaveActivityName = "CredentialSaveActivity";
    public static String spaceSeparator = " ";
    public static String copyOfCallText = "copyOf(...)";
    /**
     * Same value as comparatorName, but it is a separate field that can be reassigned on its own.
     */
    public static String comparatorName2 = "comparator";
    public static String inAppBillingCallbackDescriptor = "com.android.vending.billing.IInAppBillingCreateExternalPaymentReportingDetailsCallback";
    public static String dialogName = "dialog";
    /**
     * A plain literal: the expression inside the quotes is never evaluated, so the value is
     * exactly these 22 characters and not a resolved class name.
     */
    public static String http2ClassName = "Http2::class.java.name";
    public static String stringListUnsupportedMessage = "String list not supported";
    public static String percentYName = "percentY";
    public static String wetCode = "WET";
    /**
     * The leading space keeps a name appended in front apart from the text, giving "X not
     * available".
     */
    public static String notAvailableSuffix = " not available";
}
