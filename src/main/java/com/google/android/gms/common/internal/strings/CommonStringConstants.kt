/*
 * Gathers assorted text values in one singleton object: keys, type names, message fragments,
 * separators and short code snippets written as plain strings. Every field is a public mutable
 * @JvmField, read and written directly as a static field with no accessor or locking. A
 * reassignment anywhere changes what all later readers see. Nothing here builds or validates text;
 * callers concatenate these pieces themselves.
 */
package com.google.android.gms.common.internal.strings

object CommonStringConstants {
    /**
     * The escaped dollar signs keep the text literal, so the stored value is $this$singleOrNull
     * rather than a string template.
     */
    @JvmField var singleOrNullParamName: String = "\$this\$singleOrNull"
    @JvmField var relativePathErrorMessage: String = "Unable to compute relative path"
    @JvmField var chipIconVisibleKey: String = "chipIconVisible"
    @JvmField var applyToStringExpression: String = "StringBuilder().apply(builderAction).toString()"
    @JvmField var utcZoneId: String = "UTC"
    @JvmField var coroutineResumeMessage: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var addCallText: String = "add(...)"
    @JvmField var closingParen: String = ")"
    @JvmField var doubleUnderscore: String = "__"
    @JvmField var contextKey: String = "context"
    @JvmField var entryKey: String = "entry"
    @JvmField var invalidPasswordMessage: String = "The password is invalid or the user does not have a password."
    @JvmField var sRationalValue: String = "SRATIONAL"
    /**
     * thisLabelB, thisLabelC and thisLabelD start out with the same text but are independent vars,
     * so each must be changed separately.
     */
    @JvmField var thisLabelB: String = "<this>"
    @JvmField var valueOfText: String = "valueOf(...)"
    @JvmField var visibleInsetsKey: String = "mVisibleInsets"
    @JvmField var addNodeKey: String = "addNode"
    @JvmField var totalCountSeparator: String = ", totalCount "
    @JvmField var cancelledStateName: String = "CANCELLED"
    @JvmField var thisLabelC: String = "<this>"
    @JvmField var paraIndexKey: String = "paraIndex"
    @JvmField var emptyText: String = ""
    @JvmField var notAttachedMessage: String = " not attached to a context."
    /**
     * Ends right after "size = ", so a size appended directly after it, such as 4, gives "If
     * originalIndices (size = 4".
     */
    @JvmField var originalIndicesMessagePrefix: String = "If originalIndices (size = "
    @JvmField var urlKey: String = "url"
    @JvmField var predicateKey: String = "predicate"
    @JvmField var whereClause: String = " WHERE "
    @JvmField var operationKey: String = "operation"
    @JvmField var splitCompatName: String = "SplitCompat"
    @JvmField var infoUpdateParseError: String = "Failed to parse info update"
    @JvmField var dmInternalErrorName: String = "DM_INTERNAL_ERROR"
    @JvmField var bearingKey: String = "bearing"
    @JvmField var windowKey: String = "window"
    @JvmField var slicesKey: String = "_slices"
    /**
     * As with singleOrNullParamName, the \$ escapes store the dollar signs literally instead of
     * interpolating this.
     */
    @JvmField var runningReduceParamName: String = "\$this\$runningReduceIndexed"
    @JvmField var commaSeparator: String = ", "
    @JvmField var ellipsis: String = "..."
    @JvmField var thisLabelD: String = "<this>"
    @JvmField var usaDeviceName: String = "usa_d"
    @JvmField var appendText: String = "append(...)"
    @JvmField var sint64TypeName: String = "SINT64"
    @JvmField var loadTypeKey: String = "loadType"
    @JvmField var onGetSessionStatesName: String = "onGetSessionStates"
    @JvmField var prefixKey: String = "prefix"
    /**
     * Begins with a space, so a name placed before it, such as "count", reads "count is less than
     * zero.".
     */
    @JvmField var lessThanZeroMessage: String = " is less than zero."
    /**
     * Begins with a comma and ends with "=", so a value appended after it, such as true, yields ",
     * idempotentResume=true".
     */
    @JvmField var idempotentResumeSuffix: String = ", idempotentResume="
}
