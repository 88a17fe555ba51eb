package com.google.android.gms.ads.internal.MYXB;

/**
 * Shared string literals. The fields are public static and not final, so any code can reassign
 * one, and every later reader sees the new value.
 */
public class EKNhlxpZNnaC {
   public static String putMethod = "PUT";
   public static String readLocalFlagsEnabled = "gads:read_local_flags:enabled";
   public static String activity = "activity";
   public static String sourceTag = "source";
   public static String standardMenuPopupAnchorError = "StandardMenuPopup cannot be used without an anchor";
   public static String client = "client";
   public static String setForceShowIconMethod = "setForceShowIcon";
   /**
    * The trailing space separates this prefix from the text appended after it.
    */
   public static String constructorExceptionPrefix = "An exception happened in constructor of ";
   public static String insertLabel = "insert(...)";
   public static String metadataAlbumKey = "android.media.metadata.ALBUM";
   public static String toKey = "to";
   public static String internalServerError = "InternalServerError";
   /**
    * Four fields hold "<this>" and three hold "source". Each is a separate field, so reassigning
    * one leaves the others unchanged.
    */
   public static String thisMarkerA = "<this>";
   /**
    * Separators like this start with ", " and end with "=" so a value can be appended directly
    * after them.
    */
   public static String touchYSeparator = ", touchY=";
   public static String thisMarkerB = "<this>";
   public static String attributionTagSeparator = ", mAttributionTag=";
   public static String endRangeSeparator = ") and end (";
   public static String unexpectedMessage = "unexpected";
   public static String sourceName = "source";
   public static String textViewClassName = "TextView";
   public static String exceptionHandlerFailure = "Exception handler threw an exception";
   public static String gmsDynamiteName = "GmsDynamite";
   public static String functionKeyword = "function";
   public static String selectorKeyword = "selector";
   public static String clockKeyword = "clock";
   public static String zipExtension = ".zip";
   public static String sourceKey = "source";
   public static String emptyString = "";
   public static String bitmapDescriptorNotInitialized = "IBitmapDescriptorFactory is not initialized";
   public static String geoScheme = "geo:";
   public static String emptyArrayReduceError = "Empty array can't be reduced.";
   public static String executorName = "Executor";
   public static String stringsClassName = "com.google.common.base.Strings";
   public static String thisMarkerC = "<this>";
   public static String screenKeyword = "SCREEN";
   public static String sinkKeyword = "sink";
   public static String patchOverrunError = "Patch file overrun";
   public static String memorySignalTimeoutKey = "gads:memory_signal_timeout_duration_in_ms";
   public static String thisMarkerD = "<this>";
   public static String storeKeyword = "store";
   public static String mapKeyword = "map";
   public static String transformKeyword = "transform";
   public static String classPrefix = "Class ";
   public static String closeParen = ")";
   public static String componentDiscoveryName = "ComponentDiscovery";
   public static String includeKeyword = "include";
}
