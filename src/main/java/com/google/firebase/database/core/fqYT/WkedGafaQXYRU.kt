/*
 * Groups another set of text values as public static fields of one shared object. Callers use them
 * through direct reads and writes, with no methods in between.
 */
package com.google.firebase.database.core.fqYT

object WkedGafaQXYRU {
    @JvmField var AFbaxZxUPegwNIO = "com.google.android.gms"

    @JvmField var AftoBZqhdTqR = "<this>"

    @JvmField var AoUxXRGHXspV = "errorCode"

    @JvmField var BYTKRW =
        "Protobuf runtime is not correctly loaded."

    /**
     * Five fields here hold "<this>", and each is stored and reassigned on its own.
     */
    @JvmField var DRojLVxUQfweKex = "<this>"

    @JvmField var DgxrkimD = "="

    @JvmField var DsFLFyAbUeuGo = ", "

    /**
     * Ends with a space so a name can follow it directly when the statement text is joined.
     */
    @JvmField var FyNcLOth =
        "CREATE TEMP TRIGGER IF NOT EXISTS "

    @JvmField var IakNjTuNurgD = "decrypt"

    @JvmField var INZlVEncUjeu = "<set-?>"

    @JvmField var IwosHzw =
        "Error no points added to "

    @JvmField var NQmfelAKeaEPs =
        "' has no corresponding split; deleting"

    @JvmField var NfonvdplkePobU =
        "gads:track_view_next_runloop:enabled"

    /**
     * The three literals are joined into one message when the object is loaded.
     */
    @JvmField var OriqSQinwKwRHQZ =
        "null cannot be cast to non-null type " +
            "kotlin.collections.Map<K of kotlin.collections.MapsKt__MapsKt.get, " +
            "V of kotlin.collections.MapsKt__MapsKt.get>"

    @JvmField var PRIGFxcxoeGQ = ")"

    @JvmField var SObxgDtyYDdSy = "items"

    @JvmField var SimXPFjfVTmxL =
        "androidx.credentials.TYPE_DATA_CLONE_ERROR"

    @JvmField var Widly = "rotationX"

    /**
     * Starts with a comma and ends with a space, so a value can follow when the parts are joined.
     */
    @JvmField var XWG =
        ", does not match actual size "

    @JvmField var dkljjoFrpIN = "<this>"

    @JvmField var dkppjPmtpqKpDq = "languages"

    @JvmField var dlPB = "<this>"

    @JvmField var eqyst = "BOOLEAN"

    @JvmField var faQPpr = "/"

    @JvmField var fmzAIPktrMOB = "looper"

    @JvmField var lBl = "Attempting to nest fragment "

    @JvmField var lLopBR = "postfix"

    @JvmField var lNidAMrPaUd = "null"

    @JvmField var lTgGvAE = ""

    @JvmField var mMufjTLPC = "Include"

    @JvmField var nycXt = "skuDetailsTokens"

    @JvmField var oPRkVSz = "selector"

    @JvmField var rPkTkEhQfmQ = ","

    @JvmField var rhtGaCXUhMF = "title"

    @JvmField var rqaMbMstMpEtN = "<this>"

    @JvmField var uPNKgeTd =
        "Setting a custom background is not supported."

    @JvmField var uRqIKKP = "keySelector"

    @JvmField var uyXluJGTqjo = "Key size mismatch"

    /**
     * Ends with a colon and a space, leaving room for a value to be appended.
     */
    @JvmField var ymZmqV =
        "Unexpected key in savedState: "
}
