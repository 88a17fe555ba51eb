package kotlin.experimental.strings

/**
 * Names of the usage events; the app-open count goes under the name AppUsageMonitor sends it with.
 */
object UsageEventNames {
    const val TIMES_OPENED = "times_total"
}
