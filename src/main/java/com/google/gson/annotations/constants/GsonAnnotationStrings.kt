/*
 * Collects string literals as @JvmField var properties of one singleton object, exposed to Java as
 * public static fields of GsonAnnotationStrings. Reassigning a field changes what every later
 * reader gets. There are no methods and no call order to follow.
 */
package com.google.gson.annotations.constants

/**
 * Shared string constants.
 */
object GsonAnnotationStrings {
    @JvmField var layerDrawableMutateMessage: String = "One or more children of this LayerDrawable does not have constant state; this drawable cannot be mutated."
    /**
     * The leading and trailing spaces let it join two parts directly, so "x" + onObjectTypeMessage
     * + "Y" gives "x on object of type Y".
     */
    @JvmField var onObjectTypeMessage: String = " on object of type "
    @JvmField var responseKey: String = "response"
    @JvmField var emulatingSplitsError: String = "Emulating splits failed."
    @JvmField var showMenuShortcutsConfigKey: String = "config_showMenuShortcutsWhenKeyboardPresent"
    /**
     * The escaped dollar signs make the stored value the literal $this$groupBy, with no template
     * evaluated.
     */
    @JvmField var groupByReceiverName: String = "\$this\$groupBy"
    @JvmField var getAccessTokenName: String = "getAccessToken"
    @JvmField var invalidDatabaseErrorMessage: String = "Invalid Firebase Database error code: -25"
    @JvmField var emptyString: String = ""
    @JvmField var dynamiteModuleName: String = "DynamiteModule"
    @JvmField var xValue: String = "x"
    @JvmField var shortWriteMessage: String = "Did not write as much data as expected."
    @JvmField var forSeparator: String = " for "
    /**
     * Four paths joined by commas with no spaces; splitting on "," gives /pagead/adview,
     * /pcs/view, /pagead/conversion and /dbm/ad.
     */
    @JvmField var adPathsList: String = "/pagead/adview,/pcs/view,/pagead/conversion,/dbm/ad"
    @JvmField var googleSignInAccountKey: String = "googleSignInAccount"
    @JvmField var copyOfRangeCall: String = "copyOfRange(...)"
    @JvmField var paddingStartName: String = "paddingStart"
    @JvmField var sfixed32ListPackedName: String = "SFIXED32_LIST_PACKED"
    @JvmField var rotationProperty: String = "rotation"
    @JvmField var applicationKey: String = "application"
    @JvmField var classPrefix: String = "Class "
    @JvmField var appendCall: String = "append(...)"
    @JvmField var invalidCustomTokenError: String = "ERROR_INVALID_CUSTOM_TOKEN"
    @JvmField var colonSeparator: String = ":"
    @JvmField var prefixKey: String = "prefix"
    @JvmField var throwableCastMessage: String = "null cannot be cast to non-null type kotlin.Throwable"
    /**
     * As SQL it has no WHERE clause, so running it removes every row of the WorkProgress table;
     * the backticks quote the table name.
     */
    @JvmField var deleteWorkProgressQuery: String = "DELETE FROM `WorkProgress`"
    @JvmField var animatorSetName: String = "animatorSet"
    @JvmField var zzeName: String = "zze"
    @JvmField var otherKey: String = "other"
    @JvmField var installStateKey: String = "installState"
    @JvmField var outerThisName2: String = "this\$0"
    @JvmField var keyCycleName: String = "KeyCycle"
    @JvmField var processingMessage: String = ": processing "
    @JvmField var selectorKey: String = "selector"
    @JvmField var apiVersionName: String = "API_VERSION"
    /**
     * Ends with an open bracket, so any cause text appended after it needs its own closing "]".
     */
    @JvmField var failureCausePrefix: String = "FAILURE, cause=["
    @JvmField var onLoadCallbackMessage: String = "This should be called inside of onLoadChildren, onLoadItem, onSearch, or onCustomAction methods"
    @JvmField var englishLanguageCode: String = "en"
    @JvmField var sinkName: String = "sink"
    @JvmField var sourceName: String = "source"
    @JvmField var itName: String = "it"
    @JvmField var savedInstanceStateKey: String = "savedInstanceState"
}
