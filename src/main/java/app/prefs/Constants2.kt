/*
 * Holds plain string values as top-level properties in one shared place. Every property is a
 * `@JvmField var`, so Java sees each as a public static field with no getter, and any code can
 * reassign it at runtime. Some values repeat under different names, such as "<this>" three times
 * and "predicate" twice.
 */
package app.prefs

@JvmField var userHandleKey = "userHandle"
/**
 * The single `?` is a positional parameter, so the caller must bind exactly one value, the track
 * id, before running the count.
 */
@JvmField var countTracksQuery = "SELECT COUNT(*) FROM location_tracks WHERE trackId = ?"
@JvmField var centerXKey = "centerX"
@JvmField var tenantIdKey = "tenantId"
@JvmField var pivotXKey = "pivotX"
@JvmField var thisRefName = "<this>"
@JvmField var callName = "call"
/**
 * The leading and trailing spaces let this text sit between a field name and a list of names.
 */
@JvmField var unknownFieldsSuffix = " not found. Known fields are "
@JvmField var widthExactMessage = "Width must have an exact value or MATCH_PARENT"
/**
 * Holds only an opening `<`, so the key and anything after it must be appended.
 */
@JvmField var noFloatForKeyMessage: String = "no float found for key <"
@JvmField var shakeStrengthKey = "gads:inspector:shake_strength"
@JvmField var floatClassName: String = "java.lang.Float"
@JvmField var floatMapCastMessage: String =
    "null cannot be cast to non-null type androidx.collection.FloatObjectMap<V of androidx.collection.FloatObjectMapKt.floatObjectMapOf>"
@JvmField var authPasswordKey = "auth.password"
@JvmField var headerKey = "zzh"

@JvmField var nestedSerializationError = "FlatBuffers: object serialization must not be nested."
@JvmField var itemsKey = "items"
@JvmField var eciesCipherSuiteName = "ECIES_P256_HKDF_HMAC_SHA256_AES128_GCM"
@JvmField var chaCha20KeyType = "type.googleapis.com/google.crypto.tink.ChaCha20Poly1305Key"
@JvmField var thisRefNameAlt = "<this>"
@JvmField var timePickerPositiveButtonText = "TIME_PICKER_POSITIVE_BUTTON_TEXT"
@JvmField var toPrefix = "to "
@JvmField var uint64TypeName = "UINT64"
@JvmField var sha384Name = "SHA384"
@JvmField var predicateNameAlt = "predicate"
@JvmField var thisRefNameSecond = "<this>"
@JvmField var predicateName = "predicate"
@JvmField var prefixName = "prefix"
@JvmField var appendCallName = "append(...)"
@JvmField var emptyArrayReduceMessage = "Empty array can't be reduced."
@JvmField var allowedViolationsKey = "allowedViolations"
@JvmField var assetModuleCallbackName = "com.google.android.play.core.assetpacks.protocol.IAssetModuleServiceCallback"

@JvmField var progressKey = "progress"
@JvmField var exifInterfaceName = "ExifInterface"
@JvmField var authorizationHeader = "Authorization"
@JvmField var lockViolationMessage = " MUST NOT hold lock on "
@JvmField var confirmationIntentKey = "confirmation_intent"
@JvmField var ascOrder = "ASC"
/**
 * `IF NOT EXISTS` makes running this statement again harmless once the index exists.
 */
@JvmField var workNameIndexSql = "CREATE INDEX IF NOT EXISTS `index_WorkName_work_spec_id` ON `WorkName` (`work_spec_id`)"
@JvmField var queryExecutorName = "queryExecutor"
@JvmField var noPendingIntentMessage = "No PendingIntent available"
@JvmField var appOpenAdType = "app_open_ad"
