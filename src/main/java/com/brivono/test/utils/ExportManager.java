/*
 * Builds export files from saved places or a recorded track, writes them into the export
 * directory, and keeps the written file's path and a content URI for a later share intent.
 * exportGPX turns LocationObject lists into GPX waypoints, and routeToGPX turns TrackPoint lists
 * into one GPX track segment. The two export overloads pick the content, encode it and pass the
 * bytes to writeToFile. Only writeToFile sets filePath and uri, so getShareIntent carries a null
 * stream until a write succeeds. init must run before getInstance returns anything but null.
 */
package com.brivono.test.utils;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;

import androidx.core.content.FileProvider;

import app.tracking.TrackPoint;
import com.brivono.test.db.roomdb.LocationTrackRepository;
import com.brivono.test.importexport.ImportExportManager;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.ui.LocationTestApplication;
import com.example.sharedlogic.util.GsonHolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

class ExportManager {
    private static final String EXPORT_DIR = "MY_LOCATION";
    /**
     * Set only by init. Each init call replaces it, which drops any earlier filePath and uri.
     */
    private static ExportManager instance;
    /**
     * Content URI of the last file that writeToFile wrote, read by getShareIntent.
     */
    private Uri uri;
    /**
     * Absolute path of the last written file. It is package-visible so ExportWrapper.getFilePath
     * can read it.
     */
    String filePath;

    private ExportManager() {
    }

    public static void init() {
        instance = new ExportManager();
    }

    public static ExportManager getInstance() {
        return instance;
    }

    /**
     * Puts every place into one gpx document as a wpt element with a fixed elevation of 0.0. The
     * document name and each place name go through cdata, so markup in them stays text. An empty
     * list yields a document holding only the name element.
     */
    public static String exportGPX(String name, List<LocationObject> locationObjects) {
        StringBuilder sb = new StringBuilder();
        StringBuilder points = new StringBuilder();
        String s = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>" +
                "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"My Location\" version=\"1.1\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n" +
                "<name>" + cdata(name) + "</name>\n";

        for (LocationObject lo : locationObjects) {
            points.append("<wpt lat=\"")
                    .append(lo.getLocation().latitude)
                    .append("\" lon=\"")
                    .append(lo.getLocation().longitude)
                    .append("\">");
            points.append("<ele>0.0</ele>\n");
            // Places with a timestamp of zero or less get no time element. A newline is written
            // inside the time element before its closing tag.
            if (lo.timestamp > 0) {
                points
                        .append("<time>")
                        .append(lo.getGPXTime())
                        .append("\n")
                        .append("</time>");
            }
            points.append(" <name>")
                    .append(cdata(lo.name))
                    .append("</name>\n");
            points.append("</wpt>\n");

        }
        // The order is header, all waypoints, then the closing tag, so the root element is opened
        // once whatever the list size.
        sb.append(s).append(points).append("</gpx>");
        return sb.toString();
    }

    /**
     * Writes all points as trkpt elements of one trk with one trkseg, each with elevation 0.0 and
     * a time element, and with no timestamp check as exportGPX has.
     */
    public static String routeToGPX(String name, List<TrackPoint> points) {
        StringBuilder sb = new StringBuilder();
        String s = "<name>" + name + "</name>\n";
        sb.append("<trk>\n");
        sb.append("<trkseg>\n");
        for (TrackPoint lo : points) {
            sb.append("<trkpt lat=\"")
                    .append(lo.getLat())
                    .append("\" lon=\"")
                    .append(lo.getLng())
                    .append("\">");
            sb.append("<ele>0.0</ele>\n");
            sb.append("<time>")
                    .append(lo.getGPXTime())
                    .append("\n")
                    .append("</time>");

            sb.append("</trkpt>\n");

        }
        sb.append("</trkseg>\n");
        sb.append("</trk>\n");
        String header = "<?xml version=\"1.0\" encoding=\"UTF-8\" standalone=\"no\" ?>" +
                "<gpx xmlns=\"http://www.topografix.com/GPX/1/1\" creator=\"My Location\" version=\"1.1\" " +
                "xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"  xsi:schemaLocation=\"http://www.topografix.com/GPX/1/1 http://www.topografix.com/GPX/1/1/gpx.xsd\">\n";
        // The final order is header, name, trk, then the closing gpx tag.
        return header + s + sb + "</gpx>";
    }

    /**
     * By default the places list is serialized to JSON, then Base64-encoded, and fileName is used
     * as given. With isGPXExport the list becomes GPX text written as plain UTF-8, and ".gpx" is
     * appended, so "places" becomes "places.gpx". The method returns false when the storage check
     * fails or anything throws.
     */
    public boolean export(String fileName, boolean isGPXExport) {
        List<LocationObject> exportList = LocationTrackRepository.Companion.getInstance(LocationTestApplication.getApp()).getPlacesList();
        // This JSON text is replaced when isGPXExport is set.
        String t = GsonHolder.toJson(exportList);
        if (isGPXExport) {
            t = exportGPX(fileName, exportList);
            fileName += ".gpx";
        }
        try {
            if (Utils.isExternalStorageReadable()) {
                byte[] d = t.getBytes(StandardCharsets.UTF_8);
                if (!isGPXExport)
                    d = Base64.encode(d, Base64.DEFAULT);
                // Statistics are sent only for a non-empty list, but an empty list is still
                // written.
                if (exportList != null && exportList.size() > 0) {
                    AnalyticsHelper.sentExportStatistics(exportList.size());
                }
                return writeToFile(fileName, d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Exports a recorded track as GPX only. The given name is the GPX name and, with ".gpx"
     * appended, the file name.
     */
    public boolean export(String fileName, List<TrackPoint> pointList) {
        String t = routeToGPX(fileName, pointList);
        fileName += ".gpx";
        try {
            if (Utils.isExternalStorageReadable()) {
                byte[] d = t.getBytes(StandardCharsets.UTF_8);
                return writeToFile(fileName, d);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * Returns the public Downloads directory, creating it with mkdir when absent, or null when
     * that creation fails. mkdir creates only the last level of the path.
     */
    private File getDownloadsDir() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (!dir.exists()) {
            if (dir.mkdir()) {
                return dir;
            } else {
                return null;
            }
        } else {
            return dir;
        }
    }

    /**
     * Writes the bytes to a file of that name in the export directory, then records its absolute
     * path and a FileProvider content URI. Both fields change only after writeFile returns, so a
     * failed write leaves the previous export's path and URI in place. Any exception gives false.
     */
    private boolean writeToFile(String fileName, byte[] bytes) {
        try {
            File dir = ImportExportManager.getFilesExportDir();
            File file = new File(dir, fileName);
            FileUtilsKt.writeFile(file, bytes);
            filePath = file.getAbsolutePath();
            uri = FileProvider.getUriForFile(LocationTestApplication.getApp(),
                    "com.brivono.test.myfileprovider", file);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }


    /**
     * Wraps an ACTION_SEND carrying the last export's URI in a chooser. The read-URI grant lets
     * the receiving app open the provider's content. The type is text/plain for both JSON and GPX
     * exports.
     */
    Intent getShareIntent() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        return Intent.createChooser(intent, "Send attachment");
    }

    /**
     * Wraps text in a CDATA section. A "]]>" inside would end the section early, so it is split
     * across two sections: "a]]>b" becomes "<![CDATA[a]]]]><![CDATA[>b]]>". String.valueOf turns
     * null into the text "null".
     */
    private static String cdata(String text) {
        return "<![CDATA[" + String.valueOf(text).replace("]]>", "]]]]><![CDATA[>") + "]]>";
    }
}
