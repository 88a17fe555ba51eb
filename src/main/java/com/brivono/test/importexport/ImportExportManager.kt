/*
 * Converts lists of LocationObject to GeoJSON, GPX or KML files in the app's files directory and
 * returns a share chooser intent for them, and reads such files back from a File or a content Uri
 * into sorted lists. Detection turns a name suffix, or failing that a MIME type, into an int code,
 * and that code then picks both the serializer and the parser. Import runs on Dispatchers.IO and
 * rejects unsupported types and inputs over the size limit before any stream is opened. Failures
 * are not thrown: export returns null, and import returns an ImportResult whose type is set but
 * whose data this code does not assign.
 */
package com.brivono.test.importexport

import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.database.Cursor
import android.net.Uri
import android.provider.OpenableColumns
import android.webkit.MimeTypeMap
import androidx.core.content.FileProvider
import com.brivono.test.R
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.utils.AnalyticsWrapper
import com.brivono.test.utils.writeFile
import app.geojson.GeoJsonParser
import com.brivono.test.parser.gpx.CustomGPXParser
import kml.KmlCodec
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.BufferedInputStream
import java.io.File
import java.io.InputStream
import java.nio.charset.StandardCharsets
import java.util.Locale

object ImportExportManager {
    /**
     * Returned by both detection paths when neither the name nor the MIME type matches;
     * isSupportedType rejects it.
     */
    const val NOT_SUPPORTED: Int = -1

    //Kml files
    const val TYPE_KML: Int = 1
    private const val KML = "kml"
    /**
     * Applies to imports only, through checkFileSize: 8 * 1024 * 1024 = 8,388,608 bytes.
     */
    private const val MAX_FILE_SIZE_MB = 8

    //Gpx Files
    const val TYPE_GPX: Int = 2
    private const val GPX = "gpx"

    //Geo Json Files
    const val TYPE_GEOJSON: Int = 3
    private const val GEO_JSON = "geojson"

    /**
     * A plain ".json" name is treated as GeoJSON by both getExtentionType overloads.
     */
    private const val JSON = "json"

    /**
     * Export writes here and getShareIntentFromFile reads from here; FileProvider.getUriForFile
     * throws if the provider's configured paths do not cover this directory.
     */
    @JvmStatic
    val filesExportDir: File
        get() = LocationTestApplication.app.filesDir

    @JvmStatic
    fun getFilesExportDirOld(): File {
        return filesExportDir
    }

    suspend fun export(list: List<LocationObject>, fileName: String, type: Int): ExportResult? =
        withContext(Dispatchers.IO) {
            exportData(list, fileName, type)
        }

    private fun exportData(
        list: List<LocationObject>,
        fileName: String,
        type: Int,
    ): ExportResult? {
        // Each branch assigns name, and the else branch returns early, so name is definitely
        // assigned before writeToFile. For example, fileName "trip" with TYPE_GPX gives
        // "trip.gpx".
        val name: String
        val bytes = when (type) {
            TYPE_GEOJSON -> {
                name = fileName + ".${GEO_JSON}"
                GeoJsonParser.convertData(list).toByteArray(StandardCharsets.UTF_8)
            }

            TYPE_GPX -> {
                name = fileName + ".${GPX}"
                // Unlike the other two converters, the GPX converter also receives the bare file
                // name.
                CustomGPXParser.convertData(fileName, list).toByteArray(StandardCharsets.UTF_8)
            }

            TYPE_KML -> {
                name = fileName + ".${KML}"
                val kmlString = KmlCodec.convertData(list)
                kmlString.toByteArray(StandardCharsets.UTF_8)
            }

            else -> return null
        }

        return writeToFile(name, bytes)
    }

    // Check that the file is not larger than MAX_FILE_SIZE_MB
    private fun checkFileSize(size: Long): Boolean =
        // mb * kb * bytes
        size <= MAX_FILE_SIZE_MB * 1024 * 1024

    /**
     * After writing, the file is exposed through a FileProvider content Uri so the receiving app
     * can read it without file-path access. Any exception, including one from getUriForFile, is
     * printed and yields null.
     */
    private fun writeToFile(fileName: String, bytes: ByteArray): ExportResult? {
        try {
            val exportDirectory = filesExportDir
            val file = File(exportDirectory, fileName)
            file.writeFile(bytes)
            val path = file.absolutePath
            val contentUri = FileProvider.getUriForFile(
                LocationTestApplication.app,
                "com.brivono.test.myfileprovider", file
            )
            val intent = generateShareInent(contentUri)
            return ExportResult(intent, path)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Only the name of the given file is used. It is looked up in filesExportDir, so a file from
     * another directory resolves to a same-named file in the export directory.
     */
    fun getShareIntentFromFile(file: File): Intent {
        val exportDirectory = filesExportDir
        val internalFile = File(exportDirectory, file.name)

        val contentUri = FileProvider.getUriForFile(
            LocationTestApplication.app,
            "com.brivono.test.myfileprovider", internalFile
        )
        return generateShareInent(contentUri)
    }

    private fun generateShareInent(contentUri: Uri): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        // All three formats are shared as "text/plain".
        intent.type = "text/plain"
        // Without this grant the receiving app cannot open the content Uri.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        intent.putExtra(Intent.EXTRA_STREAM, contentUri)
        return Intent.createChooser(intent, LocationTestApplication.app.getString(R.string.send_attachment))
    }

    /**
     * Looks up the provider's display name. A failed query, including a null uri hitting the !!,
     * is reported as a "security exception" event and ends in NOT_SUPPORTED. An empty cursor ends
     * the same way.
     */
    fun getExtentionType(uri: Uri?, context: Context): Int {
        val returnCursor: Cursor? = try {
            context.contentResolver.query(uri!!, null, null, null, null, null)
        } catch (e: Exception) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent(
                "import_export_new",
                "security exception"
            )
            null
        }
        returnCursor?.use {
            try {
                if (it.moveToFirst()) {
                    val name =
                        it.getString(it.getColumnIndex(OpenableColumns.DISPLAY_NAME))
                    return when {
                        // Suffixes are matched case-sensitively and without a dot. "Route.KML"
                        // misses here and falls back to the MIME check, while any name ending in
                        // the letters "kml" matches.
                        name.endsWith(GEO_JSON) || name.endsWith(JSON) -> TYPE_GEOJSON
                        name.endsWith(KML) -> TYPE_KML
                        name.endsWith(GPX) -> TYPE_GPX
                        else -> checkTypeByMimeType(uri)
                    }
                }
            } catch (e: Exception) {
                // A name that cannot be read is treated as not supported
            }
        }
        return NOT_SUPPORTED
    }

    /**
     * Applies the same suffix rules to the whole path, and reports any failure under the same
     * "security exception" event.
     */
    internal fun getExtentionType(file: File): Int {
        return try {
            val name = file.path
            when {
                name.endsWith(GEO_JSON) || name.endsWith(JSON) -> TYPE_GEOJSON
                name.endsWith(KML) -> TYPE_KML
                name.endsWith(GPX) -> TYPE_GPX
                else -> checkTypeByMimeType(Uri.fromFile(file))
            }

        } catch (e: Exception) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent(
                "import_export_new",
                "security exception")
            NOT_SUPPORTED
        }
    }

    /**
     * Maps a code back to its extension without a dot; an unknown code gives an empty string.
     */
    fun getTypeForInt(type: Int): String {
        return when (type) {
            TYPE_KML -> KML
            TYPE_GPX -> GPX
            TYPE_GEOJSON -> GEO_JSON
            else -> ""
        }
    }

    /**
     * For content Uris the resolver's type is used; for other Uris the type is guessed from the
     * URL's extension. Matching is by substring, in KML, GPX, GeoJSON order. For example,
     * "application/geo+json" contains "geo+json" and gives TYPE_GEOJSON, and a null type gives
     * NOT_SUPPORTED.
     */
    fun checkTypeByMimeType(uri: Uri?): Int {
        val type: String? = if (uri!!.scheme == ContentResolver.SCHEME_CONTENT) {
            LocationTestApplication.app.contentResolver.getType(uri)
        } else {
            MimeTypeMap.getSingleton()
                .getMimeTypeFromExtension(
                    MimeTypeMap.getFileExtensionFromUrl(
                        uri
                            .toString()
                    ).lowercase(Locale.getDefault())
                )
        }
        if (type != null) {
            if (type.contains(KML)) {
                return TYPE_KML
            }
            if (type.contains(GPX)) {
                return TYPE_GPX
            }
            if (type.contains(GEO_JSON) || type.contains("geo+json")) {
                return TYPE_GEOJSON
            }
        }
        return NOT_SUPPORTED
    }

    fun isSupportedType(type: Int): Boolean {
        return type == TYPE_KML || type == TYPE_GPX || type == TYPE_GEOJSON
    }

    /**
     * A null file is passed along with a null uri, so it yields a result typed NOT_SUPPORTED.
     */
    suspend fun importDataFromFile(
        context: Context,
        file: File?,
    ): ImportResult =
        importDataFromUri(null, file, context)

    suspend fun importDataFromUri(
        context: Context,
        uri: Uri?,
    ): ImportResult =
        importDataFromUri(uri, null, context)

    /**
     * When both are given, the file takes precedence over the uri.
     */
    private suspend fun importDataFromUri(
        uri: Uri?,
        file: File?,
        context: Context,
    ): ImportResult =
        withContext(Dispatchers.IO) {
            val res = ImportResult()
            var inputStream: BufferedInputStream? = null
            try {
                val type = when {
                    file != null -> getExtentionType(file)
                    uri != null -> getExtentionType(uri, context)
                    else -> NOT_SUPPORTED
                }
                // The type is stored before any check, so the result reports the detected type
                // even when the import stops later.
                res.type = type
                if (!isSupportedType(type)) {
                    return@withContext res
                }
                when {
                    file != null -> {
                        val isSafe = checkFileSize(file.length())
                        if (!isSafe) {
                            return@withContext res
                        }
                        inputStream = file.inputStream().buffered()
                    }

                    uri != null -> {
                        // getSize returns 0 when the size is unknown, so such inputs pass the
                        // limit.
                        val isSafe = checkFileSize(getSize(uri, context))
                        if (!isSafe) {
                            return@withContext res
                        }
                        val inp = context.contentResolver.openInputStream(uri)
                        // openInputStream may return null; the check below then returns the result
                        // without data.
                        inputStream = when (inp) {
                            null -> null
                            is BufferedInputStream -> inp
                            else -> inp.buffered()
                        }
                    }
                }

                // Past this check inputStream is non-null for the reading block.
                if (inputStream == null) return@withContext res

            } catch (e: Exception) {
                AnalyticsWrapper.getAnalyticsWrapper().sendEvent(
                    "import_export_new",
                    "import_error",
                    e.message ?: "Unknown error"
                )
                return@withContext res
            }

            try {
                // use closes the stream even when reading or parsing throws.
                inputStream.use {
                    val fileContent = it.readFileContents()
                    // Sorting on the lowercased name makes the order case-insensitive, so "alpha"
                    // comes before "Beta". A null parse result leaves data null.
                    res.data = parseFileContent(res.type, fileContent)
                        ?.sortedBy { it.name.lowercase() }
                }

            } catch (e: Exception) {
                AnalyticsWrapper.getAnalyticsWrapper().sendEvent(
                    "import_export_new",
                    "import_error",
                    e.message ?: "Unknown error"
                )
            }
            return@withContext res
        }

    /**
     * GeoJSON is parsed from the string, while GPX and KML get a UTF-8 byte stream of it. Parser
     * exceptions are reported as "parsing_error" events and give null.
     */
    private fun parseFileContent(type: Int, fileContent: String): List<LocationObject>? {
        try {
            return when (type) {
                TYPE_GEOJSON -> GeoJsonParser.parseData(fileContent)
                TYPE_GPX -> CustomGPXParser.parseData(fileContent.byteInputStream())
                TYPE_KML -> KmlCodec.parseData(fileContent.byteInputStream())
                else -> return null
            }
        } catch (e: Exception) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent(
                "import_export_new",
                "parsing_error",
                e.message ?: "Unknown error"
            )
        }
        return null
    }

    /**
     * Reads the SIZE column of the first row. A null cursor, an empty cursor, a missing column or
     * any exception gives 0L.
     */
    private fun getSize(uri: Uri, context: Context) =
        try {
            context.contentResolver.query(uri, null, null, null, null)?.use {
                val sizeIndex = it.getColumnIndex(OpenableColumns.SIZE)
                it.moveToFirst()
                it.getLong(sizeIndex)
            } ?: 0L
        } catch (e: Exception) {
            0L
        }

    /**
     * Loads the entire stream into memory as UTF-8 text, which the size limit keeps bounded, and
     * closes it through the reader.
     */
    private fun InputStream.readFileContents(): String {
        return this.bufferedReader().use {
            it.readText()
        }
    }
}
