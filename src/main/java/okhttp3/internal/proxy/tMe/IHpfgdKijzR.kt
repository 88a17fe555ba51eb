/*
 * Gathers string constants, including setting and column names, log prefixes, exception messages
 * and format patterns, as mutable static fields of a single object. Prefix values end in a space
 * or colon so the variable part can be appended, and pattern values need String.format. Any field
 * may be overwritten at runtime.
 */
package okhttp3.internal.proxy.tMe

object IHpfgdKijzR {
  @JvmField var APAfFRZetxKEpU = "charset"
  @JvmField var AfJ = "i.next()"
  @JvmField var AqGgLETs = "timestamp"
  /**
   * The trailing space separates the prefix from what follows, so appending abc gives Scheduling
   * work abc.
   */
  @JvmField var BoAerPtuvdn = "Scheduling work "
  @JvmField var DSymSgWpHYm =
    "com.google.android.gms.ads.internal.mediation.client.rtb.INativeCallback"
  @JvmField var DglScKKpBfVm = "to"
  @JvmField var EBYWfsH = "phone"
  @JvmField var FqxH = "toLowerCase(...)"
  /**
   * Escaped dollar signs store the literal text $this$minWith.
   */
  @JvmField var GQpSfrFkYqMpDAx = "\$this\$minWith"
  @JvmField var GYYvkNHIJOY = "m"
  @JvmField var HBWyMyFk = "users"
  @JvmField var HQvQdrNOtX = "last_fetch_status"
  @JvmField var JfUHrJKPVMFP = "Already resumed"
  @JvmField var KLr = "element"
  @JvmField var KvaLTrAhLpp = "SubSecTimeOriginal"
  @JvmField var LIhxYGFyaLXon = "Adding native library parent directory: "
  @JvmField var LXJBvnZSA = "prefix"
  @JvmField var PFRfLC = "android.media.metadata.COMPILATION"
  @JvmField var PFhXOGtkekSchEE = "Unsupported type "
  @JvmField var QjWPImJJcE = "consent_form_base_url"
  @JvmField var SvtPjNZOqAa = "viewModel"
  @JvmField var Ueo = "prefix"
  @JvmField var UzxPpd = "invalidate()V"
  @JvmField var VYRONURZEbK = "<this>"
  @JvmField var WuKvuiLCanNJ = "call to 'resume' before 'invoke' with coroutine"
  @JvmField var XXFr = "Compression"
  @JvmField var YZa = "WARNING"
  @JvmField var Zmkuz = "Restoring auth."
  @JvmField var fTrTU = "onConnectionFailure must only be called on the Handler thread"
  @JvmField var gMp = "..."
  @JvmField var hleUs = "instance cannot be null"
  @JvmField var jGXqjye = "adUnitId"
  @JvmField var jODcrzUahPlELV = "ReferenceBlackWhite"
  @JvmField var jPf = ""
  @JvmField var lYbRvZnNqq = "predicate"
  @JvmField var mpVyndxlKsZTk =
    "mServiceConnection should be null. Instead it is "
  @JvmField var nBhuhGReKgcwDR = "TESTS"
  @JvmField var qdraHH = "moveto CREATE_VIEW: "
  /**
   * Closes a quoted value and then a brace.
   */
  @JvmField var qwjWcl = "'}"
  @JvmField var tEWa = "period_count"
  @JvmField var tKcn = "view"
  @JvmField var uFly = "localId"
  /**
   * Takes three integers in order, so String.format with 8, 9 and 8 gives buffer length=8,
   * index=9, size=8.
   */
  @JvmField var uVLmbLiMG = "buffer length=%d, index=%d, size=%d"
  @JvmField var vCqIxzt = "<this>"
  @JvmField var wPZtrzLfPK = "<this>"
  @JvmField var wocEY = "date"
  @JvmField var xpbTGQW = "BST"
  @JvmField var zuVWqiStqtAhs = "pages"
}
