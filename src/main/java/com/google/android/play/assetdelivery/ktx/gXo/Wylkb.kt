/*
 * Stores string constants, mostly parameter names, separators and message prefixes, as public
 * mutable fields of a singleton, so Java and Kotlin reach them without accessors. Several values
 * repeat across fields, such as <this> and >, yet each field can be reassigned on its own.
 */
package com.google.android.play.assetdelivery.ktx.gXo

object Wylkb {
  @JvmField var Enea = "proxySelector"
  @JvmField var FBmPNykn = "state"
  @JvmField var FooLYeMJ = "predicate"
  @JvmField var HKVrr = ".."
  @JvmField var Hwp = "<set-?>"
  /**
   * The escaped dollar signs make the stored text $this$maxOfOrNull rather than a template.
   */
  @JvmField var IfmRDz = "\$this\$maxOfOrNull"
  @JvmField var Ioo = "<this>"
  @JvmField var KrFFoJPe = "block"
  @JvmField var KsSjJ = "s"
  /**
   * Opens a brace and stops after rolloutId=, so on its own it is only the start of the text.
   */
  @JvmField var KsVy = "RolloutAssignment{rolloutId="
  @JvmField var NID = "gads:native_html_video_asset:enabled"
  @JvmField var Opfp = "INT"
  @JvmField var PHPO = ">"
  @JvmField var PyElxEzLOho = "<this>"
  @JvmField var QesvqbKqwi =
    "com.google.android.play.core.splitinstall.protocol.ISplitInstallService"
  @JvmField var QxPipxhwzu = "MFA_ENROLLMENT_NOT_FOUND"
  @JvmField var UAZfiGQ = "DynamiteModule"
  @JvmField var ULucbBPwtb = "BaseAdView.resume"
  @JvmField var VNzmGgbXpajQcj = "lines"
  @JvmField var VXaq = "prefix"
  @JvmField var ZKm = "certificate"
  @JvmField var ZVsvZ = "expectedSize"
  @JvmField var ZuLYeOwSTgoOmHl = "AutoManageHelper"
  @JvmField var bgcmyET = "..."
  @JvmField var eTZ = "confirmLabel"
  @JvmField var gHbVdfkeOMzv = "Index overflow has happened."
  /**
   * Spaces on both sides let it sit between two joined values, as in a > b.
   */
  @JvmField var idD = " > "
  @JvmField var lqppQ =
    "null cannot be cast to non-null type T of androidx.core.util.Pools.SimplePool"
  @JvmField var lvCGKrmSWF =
    "com.google.android.gms.ads.internal.mediation.client.IUnifiedNativeAdMapper"
  @JvmField var mtKVjSxpP = "]"
  @JvmField var npXJWIwI = "SHA1"
  @JvmField var pTRWGRGMDaL = "), NetworkStateProxy ("
  @JvmField var qtfk = "copy_coordinates"
  @JvmField var rsTPBKQqy = ">"
  @JvmField var sYliUdPhooO = "onPause called"
  @JvmField var tthYjNkZQ = "<this>"
  @JvmField var uagmNIdjxaQOy = "valueTransform"
  @JvmField var vMWEdlwZ = "onDone"
  @JvmField var xPZmJZvX =
    "com.google.android.gms.location.internal.ILocationAvailabilityStatusCallback"
  @JvmField var xnb = "START"
  @JvmField var yHtw = "BillingClient"
  @JvmField var ygijyxOgcEd = "UnsupportedDurationField["
}
