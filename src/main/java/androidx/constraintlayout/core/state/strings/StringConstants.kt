/*
 * Holds shared text constants in one singleton object, including map keys, error and status
 * messages, and fragments meant to be joined with other text. Each field is a @JvmField var, so
 * Java sees it as a plain static field with no getter. Any caller can reassign it at runtime, and
 * every later read sees the new value.
 */
package androidx.constraintlayout.core.state.strings

object StringConstants {
    @JvmField var startQuoted: String = "'start'"

    @JvmField var badgeCreateError: String = "Unable to create badge"

    @JvmField var sliceBuilderBuildCall: String = "sliceBuilder.build()"
    @JvmField var delegateOpenHelperName: String = "delegateOpenHelper"

    @JvmField var initOnCallingThreadMessage: String = "Initializing on calling thread"

    /**
     * The trailing space lets this follow a count-based word directly, so "item" + this + "left"
     * gives "items left".
     */
    @JvmField var pluralSuffix: String = "s "

    /**
     * This begins with a period and a space, so it is meant to be added after another message, not
     * used alone.
     */
    @JvmField var circularDependencyMessage: String = ". This is likely due to a circular dependency."

    @JvmField var typeKey: String = "type"
    /**
     * receiverName1 to receiverName6 start with the same text but are separate mutable fields, so
     * reassigning one leaves the others unchanged.
     */
    @JvmField var receiverName1: String = "<this>"
    @JvmField var timePickerTimeModelKey: String = "TIME_PICKER_TIME_MODEL"

    @JvmField var receiverName2: String = "<this>"
    @JvmField var transformKey: String = "transform"
    @JvmField var tokenSuffix: String = " token"

    @JvmField var receiverName3: String = "<this>"
    @JvmField var receiverName4: String = "<this>"

    @JvmField var activityKey: String = "activity"

    @JvmField var prefixKey: String = "prefix"

    @JvmField var unknownLabel: String = "<UNKNOWN>"

    @JvmField var dataOptionsKey: String = "data_options"

    @JvmField var centerColorKey: String = "centerColor"

    /**
     * These three hold identical text, but each can be reassigned on its own.
     */
    @JvmField var resumeBeforeInvokeMessageOne: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var resumeBeforeInvokeMessageTwo: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var resumeBeforeInvokeMessageThree: String = "call to 'resume' before 'invoke' with coroutine"

    /**
     * The spaces on both sides let it sit between two values: "X" + this + "Y" gives "X is not
     * available for the file Y".
     */
    @JvmField var fileNotAvailableMessage: String = " is not available for the file "

    @JvmField var formatErrorPrefix: String = "Unable to format "

    @JvmField var mapStateKey: String = "map_state"

    @JvmField var yearsKey: String = "years"

    @JvmField var openBracketSeparator: String = ":["

    @JvmField var mismatchedTypeArgumentsMessage: String = "Mismatched lengths for type variables and actual types"

    @JvmField var aesGcmWrongUrlMessage: String = "Wrong type URL in call to AesGcmProtoSerialization.parseKey"

    @JvmField var muteThisAdReasonInterface: String = "com.google.android.gms.ads.internal.client.IMuteThisAdReason"

    @JvmField var colonSeparator: String = ": "

    @JvmField var receiverName5: String = "<this>"

    @JvmField var emptyString: String = ""

    @JvmField var thisSetLabel: String = "(this Set)"

    /**
     * These pieces carry their own leading commas and spaces, so they can be joined in order to
     * build one description without adding separators.
     */
    @JvmField var byteTagsSeparator: String = "-byte tags, and "
    @JvmField var tokenBindingSeparator: String = ", \n tokenBinding="
    @JvmField var localCertificatesLabel: String = " localCertificates="
    @JvmField var ordersSeparator: String = ", orders="
    @JvmField var constraintsMetPrefix: String = "onAllConstraintsMet for "

    @JvmField var splitCompatName: String = "SplitCompat"
    @JvmField var firstTokenName: String = "zzj"
    @JvmField var secondTokenName: String = "zzi"

    @JvmField var publicKeyCredentialType: String = "androidx.credentials.TYPE_PUBLIC_KEY_CREDENTIAL"
    @JvmField var appUidMismatchError: String = "APP_UID_MISMATCH"
    @JvmField var invalidHostingDomainError: String = "INVALID_HOSTING_LINK_DOMAIN"
    @JvmField var unsupportedTenantOperationError: String = "ERROR_UNSUPPORTED_TENANT_OPERATION"

    @JvmField var permissionsRequiredMessage: String = "Location and notification permissions are required"

    /**
     * Because it ends with a dot, adding a name after it gives a dotted name such as
     * "androidx.core".
     */
    @JvmField var androidxPrefix: String = "androidx."
    @JvmField var destinationKey: String = "destination"
    @JvmField var headerBlockKey: String = "headerBlock"
    @JvmField var receiverName6: String = "<this>"
}
