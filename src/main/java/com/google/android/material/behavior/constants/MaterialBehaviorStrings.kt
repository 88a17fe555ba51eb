/*
 * Holds string literals as @JvmField properties of one singleton object, so Java code reads each
 * one as a public static field of MaterialBehaviorStrings and Kotlin code reads it as
 * MaterialBehaviorStrings.name. Every property is a var, so a reassignment anywhere changes the
 * text for all later readers. There are no methods and no required call order.
 */
package com.google.android.material.behavior.constants

/**
 * Shared string constants.
 */
object MaterialBehaviorStrings {
    @JvmField var defaultValueKey: String = "dflt_value"
    @JvmField var invisibleSuffix: String = " to INVISIBLE"
    /**
     * Three characters: a single quote, a period and a newline, so any text appended after it
     * starts on a new line.
     */
    @JvmField var quoteDotNewline: String = "'.\n"
    /**
     * Starts with a period and a space so it can follow an earlier sentence directly, and the \$
     * escape stores a plain dollar sign among the listed characters.
     */
    @JvmField var invalidKeyCharsMessage: String = ". Keys must not contain '/', '.', '#', '\$', '[', or ']'"
    @JvmField var byteStringType: String = "BYTE_STRING"
    @JvmField var thisParamKotlin: String = "<this>"
    @JvmField var falseLiteral: String = "false"
    @JvmField var truncatedInputMessage: String = "While parsing a protocol message, the input ended unexpectedly in the middle of a field.  This could mean either that the input has been truncated or that an embedded message misreported its own length."
    /**
     * Each \$ is an escape, so the stored text contains literal dollar signs, as in
     * createCoroutineUnintercepted$lambda$1, and not template references.
     */
    @JvmField var functionCastMessage: String = "null cannot be cast to non-null type kotlin.Function2<R of kotlin.coroutines.intrinsics.IntrinsicsKt__IntrinsicsJvmKt.createCoroutineUnintercepted\$lambda\$1, kotlin.coroutines.Continuation<T of kotlin.coroutines.intrinsics.IntrinsicsKt__IntrinsicsJvmKt.createCoroutineUnintercepted\$lambda\$1>, kotlin.Any?>"
    @JvmField var locationKey: String = "location"
    @JvmField var arrayKey: String = "array"
    @JvmField var wildcardPrefix: String = "*."
    @JvmField var backingName: String = "backing"
    @JvmField var setNumUpdatesName: String = "setNumUpdates"
    @JvmField var childFragmentManagerName: String = "childFragmentManager"
    @JvmField var otherName: String = "other"
    @JvmField var multiDexFailureMessage: String = "MultiDex installation failure"
    @JvmField var scheduleWorkMessage: String = "Handling schedule work for "
    @JvmField var secondaryFixedKey: String = "secondary_fixed"
    @JvmField var setterParamName: String = "<set-?>"
    /**
     * The escapes leave exactly one double quote, one backslash and one dollar sign in the value,
     * and the leading space is itself one of the listed characters.
     */
    @JvmField var reservedUrlCharacters: String = " \"':;<=>@[]^`{}|/\\?#&!\$(),~"
    @JvmField var exifJpegOnlyMessage: String = "ExifInterface only supports saving attributes on JPEG formats."
    @JvmField var shimName: String = "shim"
    @JvmField var transformName: String = "transform"
    @JvmField var reservedBitMessage: String = "reserved bit set: "
    @JvmField var pubMisconfiguredKey: String = "is_pub_misconfigured"
    @JvmField var valueKey: String = "value"
    @JvmField var remoteCallErrorMessage: String = "#007 Could not call remote method."
    @JvmField var adapterNullMessage: String = "Adapter returned null."
    @JvmField var skipInitialRefreshFlag: String = "SKIP_INITIAL_REFRESH"
    @JvmField var outerThisAlt: String = "this\$0"
    @JvmField var deleteSkipFileFlag: String = "DELETE_SKIP_FILE"
    @JvmField var requiredValueNullMessage: String = "Required value was null."
    @JvmField var completionName: String = "completion"
    @JvmField var modelClassName: String = "modelClass"
}
