/*
 * Extension helpers that read a file or stream fully as UTF-8 text or raw bytes, and write bytes
 * to a file, through buffered Okio sources and sinks.
 */
package com.brivono.test.utils

import okio.buffer
import okio.sink
import okio.source
import java.io.File
import java.io.InputStream

fun File.readFile() = this.source().buffer().use { buffer ->
    buffer.readUtf8()
}

fun InputStream.readFile() =
    this.source().buffer().use { buffer -> buffer.readUtf8() }

fun File.readFileToByteArray(): ByteArray {
    // use closes the buffer and file even when returning from inside the block.
    source().buffer().use { buffer ->
        return buffer.readByteArray()
    }

}

fun File.writeFile(bytes: ByteArray) {
    this.sink().buffer().use {
        it.write(bytes)
    }
}
