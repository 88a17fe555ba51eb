/*
 * Holds string literals as public mutable fields of a singleton object, so Kotlin reads them as
 * WQBOwboOwN.name and Java reads them as static fields with no getter. The values mix setting
 * keys, log and exception messages, and prefixes meant to be joined with other text. Nothing here
 * reads or changes them. Any caller may reassign a field at runtime, and each later read then sees
 * the new value.
 */
package com.firebase.ui.auth.util.hmdx

object WQBOwboOwN {
  @JvmField var ApXJyM = "gads:skip_offline_notification_flow:enabled"
  @JvmField var BsIja = "<this>"
  @JvmField var CwlOtVYzDfNQbj = "selector"
  @JvmField var EePoLdKNSpFHh = "cancelDownloads(%s)"
  @JvmField var FWrApmD = "tokenId"
  @JvmField var GkxeO = "Adapter called onAdClosed."
  @JvmField var JexBVX = "FLOAT"
  @JvmField var LeaxHHMyHr = ""
  @JvmField var MZA = "db"
  @JvmField var MyOGf = "view"
  /**
   * The backslash escapes Kotlin's string template, so the stored value is the literal text
   * this$0.
   */
  @JvmField var NlzwuvQFWEr = "this\$0"
  @JvmField var OTqvlOD = "No image meets the size requirements of a thumbnail image."
  @JvmField var OWiNwwIs = "TrackLocationViewModel"
  @JvmField var RJlXTa = "call to 'resume' before 'invoke' with coroutine"
  @JvmField var RXpu = "<this>"
  @JvmField var UQnwHXZCwRMUYG = "<this>"
  @JvmField var VJcWRfxCs = "zzg"
  @JvmField var VuqOKH = "sslSocket"
  @JvmField var XAI = "Entering Transition: "
  @JvmField var ZUHDpNVWUZIzcN = " Motion:"
  @JvmField var bSjF = "android.support.v4.media.session.action.ARGUMENT_EXTRAS"
  @JvmField var bevHVcOvJKvjOgF = "DEBUG_MESSAGE"
  @JvmField var cEnLFBglk = "<this>"
  /**
   * Ends with a colon and a space, so whatever is appended follows directly after them.
   */
  @JvmField var cZaplgoKMkl = "Multiplication overflows a long: "
  @JvmField var dPpcfkDduIVM = "BARRIER"
  @JvmField var deGzEyspm = "CHANGED"
  @JvmField var droeQzO = "android.support.v4.media.session.EXTRA_BINDER"
  @JvmField var flIToamcIvQ = "androidPackageName"
  @JvmField var gxHHBROUDnv = "linkEmailAuthCredential"
  @JvmField var ibcHFykyDFCvQ = "elements"
  @JvmField var nfHYyhxS = "Sign-in succeeded with resolve account failure: "
  @JvmField var nlqJyEJ = "Cannot coerce value to an empty range: "
  @JvmField var oSrRHPNck = "<this>"
  @JvmField var oXQTWMOkTXYXV = "gads:banner_refresh_time:seconds"
  @JvmField var podJ = "other"
  @JvmField var qnUtezEwhS = "this\$0"
  /**
   * Same text as RJlXTa but a separate field, so reassigning one leaves the other unchanged.
   */
  @JvmField var qyFMlhTjKQyMqTt = "call to 'resume' before 'invoke' with coroutine"
  @JvmField var rZRbBgLcgmEu = "waveOffset"
  @JvmField var tjltNUgDm = "percentX"
  @JvmField var uBU = "WEB_CONTEXT_CANCELED:Unknown operation received ("
  @JvmField var uTgKsUxyJOW = "Timed out while trying to acquire the lock."
  @JvmField var wasZpOfi = "FirebaseRemoteConfig"
  @JvmField var yCOsbGvuqawRkMH = " with executor "
  @JvmField var yHJpxyPV = ".new"
}
