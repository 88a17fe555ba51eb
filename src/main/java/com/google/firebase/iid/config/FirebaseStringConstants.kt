/*
 * Supplies another set of shared text values through one singleton object, each a public static
 * @JvmField var that any code may read or overwrite without synchronization. Callers use the
 * values by field name. Several fields repeat the same text yet stay independent, so updating one
 * never updates the others.
 */
package com.google.firebase.iid.config

object FirebaseStringConstants {
    /**
     * Has spaces on both sides, so joining 3, this and 10 gives "3 of 10".
     */
    @JvmField var ofSeparator: String = " of "
    @JvmField var indexLabel: String = "Index "
    @JvmField var spansFlagsKey: String = "androidx.view.accessibility.AccessibilityNodeInfoCompat.SPANS_FLAGS_KEY"
    @JvmField var thisLabelE: String = "<this>"
    @JvmField var prefixName: String = "prefix"
    @JvmField var thisLabelF: String = "<this>"
    @JvmField var protocolKey: String = "protocol"
    @JvmField var dataKey: String = "data"
    @JvmField var usageUnknownName: String = "USAGE_UNKNOWN"
    @JvmField var operationName: String = "operation"
    @JvmField var elementsKey: String = "elements"
    @JvmField var invalidViewHolderMessage: String = "Inconsistency detected. Invalid view holder adapter position"
    @JvmField var metadataFileCounterKey: String = "metadataFileCounter"
    @JvmField var threeZeroOneOneCode: String = "3011"
    @JvmField var bigPictureCollapsedKey: String = "android.showBigPictureWhenCollapsed"
    @JvmField var thisLabelG: String = "<this>"
    @JvmField var mainThreadMessage: String = "#008 Must be called on the main UI thread."
    @JvmField var thisLabelH: String = "<this>"
    @JvmField var persistenceName: String = "Persistence"
    @JvmField var emptyLiteral: String = ""
    @JvmField var applyStringExpression: String = "StringBuilder().apply(builderAction).toString()"
    /**
     * Ends with a trailing space, so a field name appended after it stays separated, as in
     * "FlatBuffers: field x".
     */
    @JvmField var flatBuffersFieldMessage: String = "FlatBuffers: field "
    @JvmField var countryKey: String = "country"
    @JvmField var longTypeName: String = "LONG"
    /**
     * The \$ escapes make the stored text $this$sortedArrayDescending, not a template lookup of
     * this.
     */
    @JvmField var sortedArrayDescendingParamName: String = "\$this\$sortedArrayDescending"
    @JvmField var thisLabelI: String = "<this>"
    @JvmField var emptyText: String = ""
    @JvmField var thisLabelJ: String = "<this>"
    @JvmField var queryExecutorKey: String = "queryExecutor"
    @JvmField var stringListTypeName: String = "STRING_LIST"
    @JvmField var coroutineMessage: String = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var spaceSeparator: String = " "
    @JvmField var unknownName: String = "unknown"
    @JvmField var msaEvcsEnabledKey: String = "gads:msa:evcs:enabled"
}
