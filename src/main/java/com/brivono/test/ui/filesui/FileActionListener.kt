package com.brivono.test.ui.filesui

import java.io.File

/**
 * What a row of the exported-files list asks its screen to do with its file.
 */
interface FileActionListener {
    fun shareFile(file: File)

    fun deleteFile(file: File)
}
