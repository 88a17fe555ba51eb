/*
 * Byte-level helpers over okio buffers: a hex digit table, a byte comparison that spans segments,
 * a line reader that drops a trailing LF or CRLF, and a trie-driven matcher for Options. The
 * comparison and the matcher read each segment's data array directly between pos and limit, and
 * move to next when a segment is used up. The matcher only inspects the buffer and never skips or
 * consumes the bytes it matched.
 */
package buffer

import okio.Buffer
import okio.Options
import okio.Segment

/**
 * Index n holds the ASCII lowercase digit for nibble value n, so 11 maps to 'b'.
 */
val hexDigits: ByteArray = byteArrayOf(
    '0'.code.toByte(),
    '1'.code.toByte(),
    '2'.code.toByte(),
    '3'.code.toByte(),
    '4'.code.toByte(),
    '5'.code.toByte(),
    '6'.code.toByte(),
    '7'.code.toByte(),
    '8'.code.toByte(),
    '9'.code.toByte(),
    'a'.code.toByte(),
    'b'.code.toByte(),
    'c'.code.toByte(),
    'd'.code.toByte(),
    'e'.code.toByte(),
    'f'.code.toByte()
)

/**
 * Checks bytes[1] until bytesLimit against the data starting at pos, so bytes[0] counts as already
 * matched and pos is the position just after it; bytesLimit of 1 or less returns true. Enough
 * bytes must follow, since running off the chain throws at next!!.
 */
public fun rangeEquals(segment: Segment, pos: Int, bytes: ByteArray, bytesLimit: Int): Boolean {
    var seg = segment
    var p = pos
    var segLimit = seg.limit
    var segData = seg.data

    for (i in 1..<bytesLimit) {
        // Reaching limit means this segment is used up, so comparison continues from the next
        // segment's pos.
        if (p == segLimit) {
            seg = seg.next!!
            segData = seg.data
            p = seg.pos
            segLimit = seg.limit
        }

        if (segData[p] != bytes[i]) return false

        p++
    }

    return true
}

/**
 * newline is the index of a '\n' byte. For "ab\r\n" with newline 3 the byte at 2 is '\r', so "ab"
 * is read and two bytes skipped; for "ab\n" with newline 2, "ab" is read and one byte skipped.
 */
public fun Buffer.readUtf8Line(newline: Long): String {
    // The newline > 0 guard keeps getByte from being asked for index -1 when the line is empty.
    if (newline > 0 && getByte(newline - 1) == '\r'.code.toByte()) {
        // Read everything until '\r\n', then skip the '\r\n'.
        val result = readString(newline - 1, Charsets.UTF_8)
        skip(2L)
        return result
    } else {
        // Read everything until '\n', then skip the '\n'.
        val result = this.readString(newline, Charsets.UTF_8)
        skip(1L)
        return result
    }
}

/**
 * Returns the index of the longest option that prefixes the buffer, -1 when none does, or -2 when
 * selectTruncated is set and the data ran out while a longer option could still match, e.g.
 * options a and ab with a buffer holding only a.
 */
public fun Buffer.select(
    options: Options,
    selectTruncated: Boolean
): Int {
    val h = head ?: return if (selectTruncated) {
        -2
    } else {
        -1
    }

    var headSegment: Segment? = h
    var headPos = h.pos
    var headLimit = h.limit
    var headData = h.data

    var s = headSegment
    var pos = headPos
    var limit = headLimit
    var data: ByteArray = headData

    // Symbol of the deepest node reached that ends an option; this is what a mismatch returns.
    var result = -1
    val trie = options.trie
    var scan = 0

    single_segment@ while (true) {
        // Each node starts with a count and a symbol; a negative count marks a run of that many
        // literal bytes, a positive one that many choice bytes followed by as many next pointers.
        val stringsLimit = trie[scan++]
        val symbol = trie[scan++]
        if (symbol != -1) {
            result = symbol
        }

        // s is null once every buffered byte has been read, because the segment list is circular
        // and coming back to the head means the data is exhausted.
        if (s == null) {
            break
        }

        if (stringsLimit < 0) {
            var triePos = scan
            val end = triePos + stringsLimit * -1
            // Scan through the segments, comparing a run of bytes.
            while (true) {
                // Masking turns the signed byte into 0..255 to match the trie values, so byte -1
                // compares as 255.
                val byte = data[pos++].toInt() and 0xff
                if (byte != trie[triePos++]) {
                    return result
                }

                val last = triePos == end
                if (pos == limit) {
                    s = s!!.next!!
                    pos = s.pos
                    limit = s.limit
                    data = s.data

                    // Back at the head: an unfinished run means the input is truncated, a finished
                    // one marks the end of the data.
                    if (s === h) {
                        if (!last) {
                            break@single_segment
                        }
                        s = null
                    }
                }

                if (last) {
                    // The slot after the last literal byte holds the next pointer.
                    scan = trie[triePos]
                    break
                }
            }
        } else {
            // Take one byte and search the choices for it.
            val byte = data[pos++].toInt() and 0xff
            val end = scan + stringsLimit
            var other = scan
            while (true) {
                if (other == end) {
                    return result
                }

                if (byte == trie[other]) {
                    // A choice's pointer sits stringsLimit slots after its byte.
                    scan = trie[other + stringsLimit]
                    if (pos == limit) {
                        s = s!!.next!!
                        pos = s.pos
                        limit = s.limit
                        data = s.data
                        if (s === h) {
                            s = null
                        }
                    }
                    break
                }
                other++
            }
        }

        // A nonnegative pointer is the index of the option that matched.
        if (scan >= 0) {
            return scan
        }

        // A negative value points to a subtree to continue from.
        scan = -scan
    }

    // Reached only when the data ran out before the trie reached an answer.
    if (selectTruncated) {
        return -2
    } else {
        return result
    }
}
