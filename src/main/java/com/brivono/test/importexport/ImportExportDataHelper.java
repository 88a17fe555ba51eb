/*
 * Detects whether a place file is KML, GPX or GeoJSON, imports it into a list of places sorted by
 * name, and exports places to a file with a share chooser. Detection checks the end of the name
 * first and falls back to the MIME type. Import and export each run inside an Observable that
 * works on the io scheduler and delivers on the main thread. Import checks type and size, reads
 * the whole stream into a string, hands it to the matching parser, and emits one ImportResult or
 * an error. Export converts places to text, writes them to the app files directory and wraps a
 * FileProvider URI in a chooser intent.
 */
package com.brivono.test.importexport;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.brivono.test.R;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.parser.geojson.GeoJsonParser;
import com.brivono.test.parser.gpx.CustomGPXParser;
import com.brivono.test.ui.LocationTestApplication;
import com.brivono.test.utils.AnalyticsWrapper;
import com.brivono.test.utils.FileUtilsKt;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import kml.KmlCodec;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ImportExportDataHelper {


    /**
     * Suffixes are matched without a dot and case-sensitively; the same strings are returned as
     * type names.
     */
    private static final String KML = "kml";
    private static final String GPX = "gpx";
    private static final String GEO_JSON = "geojson";
    private static final String JSON = "json";

    /**
     * These codes end up in ImportResult.type and are the fileType values export accepts.
     */
    public static final int TYPE_KML = 1;
    public static final int TYPE_GPX = 2;
    public static final int TYPE_GEOJSON = 3;
    public static final int NOT_SUPPORTED = -1;


    private final static String EXPORT_DIR = "MY_LOCATION";

    /**
     * Suffix check on the path: "trip.geojson" ends with "json" and counts as GeoJSON, while
     * "route.GPX" misses every suffix and falls back to the MIME check on a file URI. Any
     * exception is logged and gives NOT_SUPPORTED.
     */
    private static int getExtentionType(File file) {
        try {
            String name = file.getPath();
            if (name.endsWith(GEO_JSON) || name.endsWith(JSON)) {
                return TYPE_GEOJSON;
            } else if (name.endsWith(KML)) {
                return TYPE_KML;
            } else if (name.endsWith(GPX)) {
                return TYPE_GPX;
            }
            int mimeTypeCheckResponse = checkTypeByMimeType(Uri.fromFile(file));
            return mimeTypeCheckResponse;
        } catch (Exception e) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export_new", "security exception");
            Crashlytics.log("import data exception get file cursor " + e.getMessage());
            Crashlytics.log("from external app true");
            Crashlytics.logException(e);
            return NOT_SUPPORTED;
        }
    }

    /**
     * A failed query is logged and leaves the cursor null, which gives NOT_SUPPORTED. A null
     * display name or missing column throws inside the second try and also gives NOT_SUPPORTED.
     * The cursor is closed on every path.
     */
    public static int getExtentionType(Uri uri, Context context) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri, null, null, null, null, null);
        } catch (Exception e) {
            AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export_new", "security exception");
            Crashlytics.log("import data exception get file cursor " + e.getMessage());
            Crashlytics.log("from external app false");
            if (uri != null) {
                try {
                    Crashlytics.log("uri " + uri.toString());
                } catch (Exception ex) {
                    //ignore
                }
            }
            Crashlytics.logException(e);
        }
        try {
            if (cursor != null && cursor.moveToFirst()) {

                String displayName = cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME));

                if (displayName.endsWith(GEO_JSON) || displayName.endsWith(JSON)) {
                    return TYPE_GEOJSON;
                } else if (displayName.endsWith(KML)) {
                    return TYPE_KML;
                } else if (displayName.endsWith(GPX)) {
                    return TYPE_GPX;
                }

                int mimeTypeCheckResponse = checkTypeByMimeType(uri);
                return mimeTypeCheckResponse;

            } else {
                return NOT_SUPPORTED;
            }
        } catch (Exception e) {
            return NOT_SUPPORTED;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    public static Observable<ImportResult> importDataFromFile(Context context, File file) {
        // Exactly one of uri and file is non-null; the private overload takes the file path when
        // file is set.
        return importDataFromUri(null, file, context);
    }

    public static Observable<ImportResult> importDataFromUri(Context context, Uri uri) {
        return importDataFromUri(uri, null, context);
    }


    /**
     * Integer division truncates: 16,777,215 bytes becomes 16,383 KiB, then 15 MiB, which still
     * passes the 15 limit, while 16,777,216 bytes gives 16. A failure returns 0, which passes.
     */
    private static long getSize(File file) {
        try {
            long size = file.length() / 1024;
            long sizeMb = size / 1024;
            return sizeMb;
        } catch (Exception e) {
            Crashlytics.logException(e);
            return 0;
        }
    }

    private static long getSize(Uri uri) {
        try {
            // Content URIs ask the provider for the size. Other URIs treat the path as a local
            // file path, and a file that does not exist reports length 0, which gives size 0.
            if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
                Cursor cursor = LocationTestApplication.getApp().getContentResolver().query(
                        uri, new String[]{OpenableColumns.SIZE}, null, null, null);
                try {
                    // A missing or null size column falls through to 0, so the size check passes.
                    if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                        return cursor.getLong(0) / 1024 / 1024;
                    }
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
                return 0;
            }
            return getSize(new File(uri.getPath()));
        } catch (Exception e) {
            Crashlytics.logException(e);
            return 0;
        }
    }

    private static Observable<ImportResult> importDataFromUri(Uri uri, File file, Context context) {
        // Nothing runs until subscription; the body then runs on an io thread.
        return Observable.<ImportResult>create(emitter -> {

            ImportResult result = new ImportResult();

            InputStream inputStream = null;
            int type;
            if (file != null) {
                type = getExtentionType(file);
                long size = getSize(file);
                // The stream opens only when the size is 15 MiB or less.
                if (size <= 15) {
                    inputStream = new DataInputStream(new FileInputStream(file));
                } else if (!emitter.isDisposed()) {
                    Crashlytics.logException(new Exception("File size too large size " + size));
                    // After onError the emitter counts as disposed, so the later "stream is null"
                    // branch sends nothing more.
                    emitter.onError(new Exception("File too large"));
                    inputStream = null;
                }
            } else {
                type = getExtentionType(uri, context);
                Crashlytics.log("type " + type);
                long size = getSize(uri);
                Crashlytics.log("file size = " + size);
                // The same 15 MiB limit applies to URI input.
                if (size <= 15) {
                    inputStream = context.getContentResolver().openInputStream(uri);
                } else if (!emitter.isDisposed()) {
                    Crashlytics.logException(new Exception("File size too large size " + size));
                    emitter.onError(new Exception("File too large"));
                    inputStream = null;
                }
            }
            // The detected type is set on the result before parsing, so it is present even when no
            // data is parsed.
            result.type = type;
            Crashlytics.log("type " + type);
            // The stream is read fully into memory and closed before parsing. A read failure
            // leaves input null and ends in onError.
            if (inputStream != null && isSupportedType(type)) {
                String input = null;
                try {
                    input = readFileContents(inputStream);
                } catch (Exception e) {
                    AnalyticsWrapper.getAnalyticsWrapper().sendEvent("import_export_new", "file_reading_exception");
                    Crashlytics.logException(e);
                    if (!emitter.isDisposed()) {
                        emitter.onError(e);
                    }
                }
                try {
                    inputStream.close();
                } catch (Exception e) {
                    Crashlytics.log("import_data_exception" + e.getMessage());
                    Crashlytics.logException(e);
                }

                try {

                    if (input != null) {
                        List<LocationObject> locationObjectList = new ArrayList<>();
                        // isSupportedType already limits type to these three cases. The KML and
                        // GPX parsers get the text encoded back to UTF-8 bytes, while the GeoJSON
                        // parser takes the string.
                        switch (type) {
                            case TYPE_KML:
                                locationObjectList = KmlCodec.INSTANCE
                                        .parseData(
                                                new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
                                break;
                            case TYPE_GPX:
                                locationObjectList = CustomGPXParser.
                                        parseData(
                                                new ByteArrayInputStream(input.getBytes(StandardCharsets.UTF_8)));
                                break;
                            case TYPE_GEOJSON:
                                locationObjectList = GeoJsonParser.parseData(input);
                                break;
                        }
                        if (locationObjectList != null) {
                            // Sorts by name ignoring case. A null name throws here, and the catch
                            // below turns it into onError.
                            Collections.sort(locationObjectList, (lhs, rhs) -> lhs.name.compareToIgnoreCase(rhs.name));
                            result.data = locationObjectList;
                            if (!emitter.isDisposed()) {
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        } else {
                            if (!emitter.isDisposed()) {
                                // A null parser result still emits the result, with its type set
                                // and data left as ImportResult sets it by default.
                                emitter.onNext(result);
                                emitter.onComplete();
                            }
                        }
                    } else {
                        if (!emitter.isDisposed()) {
                            // Reached after a read failure; onError was already sent, so the
                            // emitter is disposed and this onComplete is skipped.
                            emitter.onComplete();
                        }
                    }
                } catch (Exception exception) {
                    Crashlytics.logException(exception);
                    if (!emitter.isDisposed()) {
                        emitter.onError(exception);
                    }
                }
            } else {
                // An unsupported type or a missing stream lands here; any open stream is closed
                // before the error.
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (Exception e) {
                        Crashlytics.logException(e);
                    }
                }
                if (!emitter.isDisposed()) {
                    emitter.onError(new Exception("stream is null"));
                }
            }

        })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * readLine drops line terminators and each line gets '\n' back, so CRLF input becomes LF and
     * any non-empty result ends with '\n'. An empty stream gives "", which is still passed to a
     * parser.
     */
    private static String readFileContents(InputStream inputStream) throws Exception {
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder sb = new StringBuilder();
        String line;

        while ((line = reader.readLine()) != null) {
            sb.append(line).append('\n');
        }
        return sb.toString();
    }

    /**
     * A null from exportData, meaning the write failed or there was no directory, becomes an
     * "empty result" error.
     */
    public static Observable<ExportResult> startExport(List<LocationObject> data, String fileName, int fileType) {
        return Observable.<ExportResult>create(emitter -> {
            try {
                ExportResult response = exportData(data, fileName, fileType);
                if (response != null) {
                    if (!emitter.isDisposed()) {
                        emitter.onNext(response);
                        emitter.onComplete();
                    }
                } else {
                    if (!emitter.isDisposed()) {
                        emitter.onError(new Exception("empty result"));
                    }
                }
            } catch (Exception exception) {
                Crashlytics.logException(exception);
                if (!emitter.isDisposed()) {
                    emitter.onError(exception);
                }
            }

        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * The extension is added after conversion, so the GPX converter gets the bare name. Any other
     * fileType leaves the content empty and adds no extension.
     */
    private static ExportResult exportData(List<LocationObject> data, String fileName, int fileType) {
        String result = "";
        switch (fileType) {
            case ImportExportDataHelper.TYPE_KML:
                result = KmlCodec.INSTANCE.convertData(data);
                fileName += ".kml";
                break;
            case ImportExportDataHelper.TYPE_GPX:
                result = CustomGPXParser.convertData(fileName, data);
                fileName += ".gpx";
                break;
            case ImportExportDataHelper.TYPE_GEOJSON:
                result = GeoJsonParser.convertData(data);
                fileName += ".geojson";
                break;
        }

        ExportResult exportResult = writeToFile(fileName, result.getBytes(StandardCharsets.UTF_8));
        return exportResult;
    }

    /**
     * Any failure is logged and gives null. FileProvider needs its authority to match a provider
     * the app declares, or getUriForFile throws.
     */
    private static ExportResult writeToFile(String fileName, byte[] data) {
        try {
            File exportDirectory = getFilesExportDir();
            if (exportDirectory == null) {
                return null;
            }

            File exportFile = new File(exportDirectory, fileName);
            FileUtilsKt.writeFile(exportFile, data);

            String filePath = exportFile.getAbsolutePath();
            final Uri uri = FileProvider.getUriForFile(LocationTestApplication
                            .getApp(),
                    "com.brivono.test.myfileprovider",
                    exportFile);

            Intent shareIntent = generateShareInent(uri);
            return new ExportResult(shareIntent, filePath);
        } catch (Exception e) {
            Crashlytics.logException(e);
            e.printStackTrace();
            return null;
        }

    }

    /**
     * Only the file's name is used; it is resolved inside the export directory whatever directory
     * the given file is in.
     */
    public static Intent getShareIntentFromFile(File file) {
        File exportDirectory = getFilesExportDir();
        File exportFile = new File(exportDirectory, file.getName());
        final Uri uri = FileProvider.getUriForFile(LocationTestApplication
                        .getApp(),
                "com.brivono.test.myfileprovider",
                exportFile);

        return generateShareInent(uri);
    }

    /**
     * The read-grant flag lets the receiving app open the content URI. Every format is shared as
     * text/plain.
     */
    private static Intent generateShareInent(Uri uri) {
        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
        sharingIntent.setType("text/plain");
        sharingIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        sharingIntent.putExtra(Intent.EXTRA_STREAM, uri);

        Intent chooserIntent = Intent.createChooser(sharingIntent, LocationTestApplication.getApp().getString(R.string.send_attachment));
        return chooserIntent;
    }

    public static File getFilesExportDir() {
        return LocationTestApplication.getApp().getFilesDir();
    }

    /**
     * Content URIs ask the provider for the type; other URIs take the extension from the URI
     * string and look it up lowercased, and an unknown extension gives null and NOT_SUPPORTED.
     * Substrings are tested in order kml, gpx, geojson: "application/vnd.google-earth.kml+xml"
     * gives TYPE_KML and "application/geo+json" gives TYPE_GEOJSON.
     */
    public static int checkTypeByMimeType(Uri uri) {
        String mimeType;
        if (uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
            mimeType = LocationTestApplication.getApp().getContentResolver().getType(uri);
        } else {
            String fileExtension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExtension.toLowerCase());
        }

        if (mimeType == null) {
            return NOT_SUPPORTED;
        }
        if (mimeType.contains("kml")) {
            return TYPE_KML;
        }
        else if (mimeType.contains("gpx")) {
            return TYPE_GPX;
        }
        else if (mimeType.contains("geojson") || mimeType.contains("geo+json")) {
            return TYPE_GEOJSON;
        }
        return NOT_SUPPORTED;
    }

    /**
     * Unknown codes, NOT_SUPPORTED included, give "".
     */
    public static String getFileTypeForAnalytics(int type) {
        switch (type) {
            case TYPE_GEOJSON:
                return GEO_JSON;
            case TYPE_KML:
                return KML;
            case TYPE_GPX:
                return GPX;
        }
        return "";
    }

    /**
     * Same mapping as getFileTypeForAnalytics; unknown codes give "".
     */
    public static String getTypeForInt(int type) {

        switch (type) {
            case TYPE_KML:
                return KML;
            case TYPE_GPX:
                return GPX;
            case TYPE_GEOJSON:
                return GEO_JSON;
        }
        return "";
    }

    public static boolean isSupportedType(int type) {
        // Only the three type codes pass; NOT_SUPPORTED and every other value fail.
        return type == TYPE_GEOJSON || type == TYPE_GPX || type == TYPE_KML;
    }
}
