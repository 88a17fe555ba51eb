/*
 * Finds which segment holds byte pos by binary-searching the first segments.size directory
 * entries, taken as ascending running byte totals, for pos + 1.
 */
package buffer

import okio.SegmentedByteString

fun segmentIndex(segmentList: SegmentedByteString, pos: Int): Int {
    val positions = segmentList.directory
    val key = pos + 1
    val segmentsSize = segmentList.segments.size
    var left = 0
    var right = segmentsSize - 1
    var index = -1
    while (left <= right) {
        val mid = (left + right) ushr 1
        val compare = positions[mid]
        if (compare < key) {
            left = mid + 1
        } else {
            if (compare <= key) {
                index = mid
                break
            }
            right = mid - 1
        }
    }
    if (left > right) {
        // Not found: encode the insertion point as -(left + 1).
        index = -left - 1
    }
    // A miss gives the insertion point: with totals 3, 7 and pos 3, key 4 misses, left ends at 1,
    // and the byte is segment 1's first.
    return if (index >= 0) index else index.inv()
}
