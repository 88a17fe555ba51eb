/*
 * Keeps another set of string constants as mutable static fields on one object: messages for
 * failed checks, key and column names, and fully qualified interface names. No method here uses
 * them; callers read or concatenate the fields, and a reassignment by any caller is seen by every
 * later reader.
 */
package com.google.android.gms.ads.internal.client.KDyh

object BHTxOcyvfhrBPN {
  @JvmField var FfguGbByubvyBxj = "zero_party_api_sign"
  @JvmField var FhFDjWKzQcOK = "credential cannot be null"
  @JvmField var FvKKDfNTVGaUbR = "Unable to call setAssetView on delegate"
  @JvmField var GRDUsegw = "Could not retrieve font from family."
  /**
   * Format pattern with two %s slots filled in order, so String.format with [a] and [en] yields
   * SplitInstallRequest{modulesNames=[a],languages=[en]}.
   */
  @JvmField var GvVWEAeqxDZ = "SplitInstallRequest{modulesNames=%s,languages=%s}"
  @JvmField var IPRQORFRPRbTZjU = "query"
  @JvmField var KbBVvZq = " | Bounds:"
  @JvmField var KrTuvZse =
    "com.google.android.gms.location.internal.ISettingsCallbacks"
  @JvmField var LCaQsuBx = "operation"
  @JvmField var MYJXHGC = "TransitionLayout"
  @JvmField var MxQeThkO = "ERROR_QUOTA_EXCEEDED"
  @JvmField var NKXRAItzO = "lge"
  @JvmField var NMBqlLsN = "Failed requirement."
  @JvmField var SNPcwQy = "call to 'resume' before 'invoke' with coroutine"
  @JvmField var SOYCi = "Must configure at least one button."
  @JvmField var XFBBLfIQ = "inetAddressList"
  @JvmField var XHbinpQreAVP = "prefix"
  @JvmField var XKyDkUIygp = "DynamiteModule"
  @JvmField var YPoE = "OPTIMIZE_INITIALIZATION"
  @JvmField var bcXQXkW = "tag"
  @JvmField var cAqFAbKqtswtc =
    "Dependency(androidx.work.impl.model.Dependency).\n Expected:\n"
  @JvmField var cDiXnQoTBbi = "<this>"
  @JvmField var dHiEeNM = "activity"
  @JvmField var eLL = "}"
  /**
   * Carriage return followed by line feed, two characters in total.
   */
  @JvmField var eYdiKp = "\r\n"
  @JvmField var esvfF =
    "Adapter for type with cyclic dependency has been used before dependency has been resolved"
  @JvmField var fiYoLwMmSB = "<name>"
  @JvmField var gAsMPNRXPmhh =
    "Mixing framework transitions and AndroidX transitions is not allowed. Fragment "
  @JvmField var iABfw = "flexTimeInterval"
  @JvmField var jamPmcmoJZFy = "get_browser_hybrid_client_sign_pending_intent"
  /**
   * Begins with a closing quote, so it reads correctly only after text that opened the quote.
   */
  @JvmField var kiXWpOz = "' in manifest"
  @JvmField var mElwwAf = "FileInputStream(copyFromFile).channel"
  @JvmField var mXoZEIcZ = "size too large"
  @JvmField var mxOMvJW = "container"
  @JvmField var nHzDAehSyxmOvqI = "selector"
  @JvmField var nKjjTcLcX = "suggest_intent_query"
  @JvmField var nkaTph =
    "getVisibleInsets() should not be called on API >= 30. Use WindowInsets.isVisible() instead."
  @JvmField var nrnVjAUtEnqy =
    "androidx.appcompat.app.AppCompatDelegate.application_locales_record_file"
  @JvmField var uTdzvJMpyDc = "com.firebase.ui.auth.ui.email.recoveryTypeKey"
  @JvmField var ufDEMINVnP = "value"
  @JvmField var viUERedodoXQv = "SubSecTime"
  @JvmField var wHuyzoo = "Can't set left after using size"
  @JvmField var wJvfDpDWKYCQA = "dexopt/baseline.profm"
  @JvmField var xgr = "workManagerImpl"
}
