/*
 * Keeps a set of text values as mutable static fields of one Kotlin object, shared by all Kotlin
 * and Java code that reads them. Each field is set once at class initialization and changes only
 * when some code assigns a new string to it.
 */
package com.google.firebase.util.Db

object CsOgJqJhvwds {
    @JvmField var AfRgIAdAP = ""
    @JvmField var BtOIZIQiIv = "\$this\$associateWith"
    /**
     * The value ends with a colon and a space, so text appended by concatenation stays separated.
     * For example, appending "123" gives "Invalid phone number: 123".
     */
    @JvmField var Fab = "Invalid phone number: "
    @JvmField var HGokQoHKLI = "remove"
    @JvmField var IilpVK = "desc"
    @JvmField var IlAeQN = "sk_"
    @JvmField var JqkRRHwKrdyHJ = "asList(...)"
    @JvmField var KxsVt = "progress"
    @JvmField var LYkwltQGflVV = "link"
    @JvmField var MFf = "putObject"
    @JvmField var MKnyQaXvOCL = "iliveLocationDialog"
    @JvmField var Mon = "Step must be greater than Int.MIN_VALUE to avoid overflow on negation."
    @JvmField var PJweYFvnkKmYnhx = "type"
    @JvmField var QWoGxNUbJyn = "FragmentManager"
    @JvmField var QlViNlxgfMpGCCe = "background"
    @JvmField var RhaWpWBHzgyEz = "s"
    @JvmField var XCHmxssEFRXw = "NetworkError"
    @JvmField var ZDz = "GROUP"
    @JvmField var ZGyVe = "/.ws?ns="
    @JvmField var ZuTvUKOQGhhhll = "SSLv3"
    @JvmField var aoFOhjkLn = "this as java.lang.String).getBytes(charset)"
    @JvmField var cZlacSnMRXNDweI = "deepToString(...)"
    @JvmField var duRjBOnUFAaQ = "initState called for fragment: "
    @JvmField var emWnkRMYn = "The view is not associated with BottomSheetBehavior"
    @JvmField var fnr = "geometry"
    @JvmField var iEOXtBPJeW = "mLoader="
    @JvmField var jAXWKO = "Invalid or unsupported duration ISO non-time unit: "
    /**
     * The fields kzLThX and mXYyPRxGH hold identical text but are distinct fields, so updating one
     * does not update the other.
     */
    @JvmField var kzLThX = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var lFdEeURxlODZY = "HTTP/1."
    @JvmField var lKYUQ = "TLS_DH_anon_WITH_AES_128_GCM_SHA256"
    @JvmField var mXYyPRxGH = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var oOBX = "/"
    @JvmField var trrnstaRQZ = ", "
    /**
     * The escaped dollar sign makes the value contain the characters $volatile literally, instead
     * of interpolating a variable named volatile.
     */
    @JvmField var uXNkSrJhMGZJdB = "_parentHandle\$volatile"
    @JvmField var vPqQqLaW = "\$command"
    @JvmField var xHVy = "FirebaseAuth"
    @JvmField var xRKAve = "TIME_PICKER_INPUT_MODE"
    @JvmField var xbZfjHKN = "AutoManageHelper"
    @JvmField var yrnWQIBCtfhKW = "function"
}
