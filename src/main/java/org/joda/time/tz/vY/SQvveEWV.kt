/*
 * Holds another set of public mutable static text fields. They include SQL statements, property
 * and attribute names, and error messages. Several values repeat text held elsewhere, such as
 * "<this>" in three fields and "selector" here and in the other constants object. Each field is a
 * separate var, so changing one copy leaves the others unchanged.
 */
package org.joda.time.tz.vY

object SQvveEWV {
    @JvmField var AHxDPIvwDd = "<this>"
    @JvmField var DCJi = "sslSocketSession"
    @JvmField var FMefwFGdoJcR = "workerClass"
    @JvmField var HCWGyhewUk = ": "
    @JvmField var HJlBcQNceqCgieD = "that"
    @JvmField var HdVplsZhjDyq = "firebaseError"
    /**
     * ${'$'} inserts a literal dollar sign, so the stored text is "$weakReference" and no template
     * is evaluated.
     */
    @JvmField var IoWDOdjnt = "${'$'}weakReference"
    @JvmField var JEOwwmNtbtIMCg = "FragmentManager"
    @JvmField var JLa = "Migrating WorkDatabase to the no-backup directory"
    @JvmField var LWWdltpLnVAkT = "minState"
    /**
     * Has no WHERE clause, so running it removes every row of that table.
     */
    @JvmField var LnV = "DELETE FROM `WorkProgress`"
    @JvmField var LvvHSGdQ = "sqliteOpenHelperFactory"
    @JvmField var MjfdrwjFYQtHmsM = "selector"
    @JvmField var NRsWkcCgC = "DHKEM_P256_HKDF_SHA256"
    /**
     * Defines the routes table with an integer primary key _id, an integer timestamp and a text
     * routedata column.
     */
    @JvmField var PtbgbPmeeRGX =
        "create table routes (_id INTEGER PRIMARY KEY,timestamp INTEGER,routedata TEXT )"
    @JvmField var RCyJwvWt = "context cannot be null"
    @JvmField var RJjXcCmc = "auth_get_restore_credential"
    @JvmField var SsCxtvhCT = "SELECT COUNT(*) FROM ce"
    /**
     * This is the name of a standard Java system property key, not its value.
     */
    @JvmField var TqYVVr = "java.specification.version"
    @JvmField var ULmZZOQezoF = "separator"
    @JvmField var UhOWfmeIbWax = "translationY"
    @JvmField var XBDRDgjKWfgBhQ = "attestationObject"
    @JvmField var ZHuOXAyCEBt = "Can't change container ID of fragment "
    @JvmField var abO = "no cipher suites for cleartext connections"
    @JvmField var cNKzBKLEq = "Did not write as much data as expected."
    @JvmField var cNYhgMv =
        "Enable/disable write ahead logging on the OpenHelper instead of on the database directly."
    @JvmField var cTENZncsWWdCuF = "${'$'}this${'$'}forEachIndexed"
    @JvmField var ciOkdhBH = "converterName"
    /**
     * The text is identical to ONiKbetLBLOSVqD in the sZkdGDBAVyLKOk object.
     */
    @JvmField var dCJiSyX = "call to 'resume' before 'invoke' with coroutine"
    @JvmField var eLdiq = "java.lang.Object"
    @JvmField var eNsYCaaZLnqFO = ".withPadChar('"
    @JvmField var eUSXmXIsrOpYVKj = "DynamiteModule"
    /**
     * Unlike ffYgBWAUQSSP, this value ends with a colon, so the two do not compare equal.
     */
    @JvmField var eYgrbULQgNI = "wss:"
    @JvmField var exMgqKDOV = "on_secondary_fixed_variant"
    @JvmField var ffYgBWAUQSSP = "wss"
    @JvmField var fgdmwrQRTGuGnr = ".("
    @JvmField var jBYeJhFMCzSmD = "FtsTableInfo{name='"
    @JvmField var jsQSKkKp = "Unexpected exception thrown by generated accessor method."
    @JvmField var kBSTwBgPzr = "candidateQueryData"
    @JvmField var nfxl = "${'$'}this${'$'}min"
    @JvmField var pUGHlucEaUj = "navigationBarStyle"
    @JvmField var ppIdW = "locationObject"
    @JvmField var sHEazvev = "gads:timeout_for_app_set_id_info_gmscore:enabled"
    @JvmField var sgFlxWffqOSmJ = "headers"
    @JvmField var sjdZph = ""
    @JvmField var uGUAjkWPkVu = "projects/"
    @JvmField var uvZINJdocAa = "${'$'}this${'$'}sumOf"
    @JvmField var vJijSwRiTLhZO = "Exception while inflating <animated-vector>"
    @JvmField var vmHNV = "Transient bottom bar must have non-null callback"
    @JvmField var wZzwJ = "gads:msa:gct:enabled"
    @JvmField var xEkqylcPmK = "<this>"
    @JvmField var xVnzdM = "android.support.v4.media.session.IMediaSession"
    @JvmField var yLRqHKleVX = "+"
    @JvmField var ycUjrSbn =
        "androidx.credentials.provider.extra.CLEAR_CREDENTIAL_EXCEPTION_TYPE"
}
