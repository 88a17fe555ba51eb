/*
 * Saves a map snapshot as a JPEG file, then shares it, registers it with the media scanner and
 * reports the result. init() must run first: it builds the singleton, whose constructor
 * initializes ExportManager, and getInstance() returns null until then. captureScreen cancels any
 * pending save and asks the map for a bitmap, and the snapshot callback starts a
 * SaveScreenshotTask that writes the file on a background thread. Back on the main thread the task
 * calls displayShareDialog and addToGallery, then onSuccess or onError on the caller's
 * IScreenCapture.
 */
package com.brivono.test.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.format.DateFormat;

import androidx.core.content.FileProvider;

import com.google.android.gms.maps.GoogleMap;
import com.brivono.test.importexport.ImportExportManager;
import com.brivono.test.ui.LocationTestApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Date;

import unnamed.StringUtils;

public class ScreenshotHelper {
    private static ScreenshotHelper instance;
    /**
     * Holds only the most recent save task, so captureScreen can cancel it before starting
     * another.
     */
    private SaveScreenshotTask screenCaptureTask;

    /**
     * Creating the helper also initialises ExportManager, so getExportIntent and getFilePath
     * depend on init() having run first.
     */
    private ScreenshotHelper() {
        ExportManager.init();
    }

    public static void startCapture(ScreenshotHelper screenshotHelper, ExportWrapper.IScreenCapture screenCapture, String shareName, Bitmap bitmap) {
        screenshotHelper.startSaveTask(screenCapture, shareName, bitmap);
    }

    public static void addToGallery(String filePath, ExportWrapper.IScreenCapture screenCapture) {
        galleryAddPic(filePath, screenCapture);
    }

    public static void displayShareDialog(File file, String shareName, ExportWrapper.IScreenCapture callback) {
        Uri uri;
        // A null file or a callback without a context shows nothing, and FileProvider failures,
        // such as a file outside the provider's configured paths, are swallowed.
        if (file != null && callback.getContext() != null) {
            try {
                Context context = callback.getContext();
                // The authority string must match the FileProvider declared for the app, and
                // getUriForFile below uses the same one.
                uri = FileProvider.getUriForFile(context, "com.brivono.test.myfileprovider", file);

                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.setType("image/jpeg");
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.putExtra(Intent.EXTRA_TEXT, shareName);
                // Without FLAG_GRANT_READ_URI_PERMISSION the receiving app cannot open the content
                // URI.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

                callback.getContext().startActivity(Intent.createChooser(intent, "Share Image"));
            } catch (Exception e) {
            }
        }
    }

    private static void galleryAddPic(String filePath, ExportWrapper.IScreenCapture screenCapture) {
        if (screenCapture.getContext() != null) {
            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            File f = new File(filePath);
            // A plain file URI is used here, not a FileProvider URI.
            Uri contentUri = Uri.fromFile(f);
            mediaScanIntent.setData(contentUri);
            screenCapture.getContext().sendBroadcast(mediaScanIntent);
        }
    }

    public static ScreenshotHelper getInstance() {
        return instance;
    }

    public static Uri getUriFromFile(File file) {
        Context context = LocationTestApplication.Companion.getApp();
        Uri contentUri = FileProvider.getUriForFile(context, "com.brivono.test.myfileprovider", file);
        return contentUri;
    }

    public static void init() {
        instance = new ScreenshotHelper();
    }

    private void startSaveTask(ExportWrapper.IScreenCapture callback, String shareName, Bitmap bitmap) {
        this.screenCaptureTask = new SaveScreenshotTask(callback, bitmap, shareName);
        this.screenCaptureTask.execute();
    }

    /**
     * If the old task has not finished, cancel(true) keeps its result from reaching its callback,
     * since AsyncTask then calls onCancelled instead of onPostExecute; the new task is created
     * only when the snapshot arrives.
     */
    public void captureScreen(GoogleMap mMap, String shareName, ExportWrapper.IScreenCapture callback) {
        SaveScreenshotTask saveScreenshotTask = this.screenCaptureTask;
        if (saveScreenshotTask != null) {
            saveScreenshotTask.cancel(true);
            this.screenCaptureTask = null;
        }
        mMap.snapshot(bitmap -> startCapture(this, callback, shareName, bitmap));
    }

    public Intent getExportIntent() {
        return ExportManager.getInstance().getShareIntent();
    }

    public String getFilePath() {
        return ExportManager.getInstance().filePath;
    }

    public static class SaveScreenshotTask extends AsyncTask<Void, Void, File> {
        Bitmap bitmap;
        /**
         * Held weakly so a pending save does not keep the caller alive; if the caller has been
         * collected by the time the save ends, the result is dropped with no callback at all.
         */
        WeakReference<ExportWrapper.IScreenCapture> callback;
        /**
         * Set in doInBackground and read in onPostExecute, which passes this base file name to
         * onSuccess.
         */
        String name;
        String shareText;

        public SaveScreenshotTask(ExportWrapper.IScreenCapture callback, Bitmap bitmap, String shareText) {
            this.callback = new WeakReference<>(callback);
            this.shareText = shareText;
            this.bitmap = bitmap;
        }

        @Override
        public File doInBackground(Void... voids) {
            // kk is the 24-hour hour, for example "03-14-24-14-05-09.jpg". Two saves in the same
            // second get the same name.
            CharSequence dateTaken = DateFormat.format("MM-dd-yy-kk-mm-ss", new Date().getTime());
            this.name = dateTaken.toString();
            File file = new File(ImportExportManager.getFilesExportDirOld(), StringUtils.appendStrings(new StringBuilder(), this.name, ".jpg"));
            try {
                // A null bitmap is turned into an IOException so it takes the same path as a
                // failed write and yields a null file.
                if (this.bitmap == null) {
                    throw new IOException("No bitmap to save");
                }
                try (OutputStream os = new FileOutputStream(file)) {
                    this.bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
                    os.flush();
                }
                // Makes the file readable by every user, not only the owner.
                file.setReadable(true, false);
            } catch (IOException e) {
                file = null;
            }
            try {
                // The bitmap is recycled after the write whether the write succeeded or not, so it
                // cannot be reused once the task has run.
                if (this.bitmap != null) {
                    this.bitmap.recycle();
                    this.bitmap = null;
                }
            } catch (Exception e2) {
            }
            return file;
        }

        public void onPostExecute(File file) {
            super.onPostExecute(file);
            // file is null when writing the image failed
            boolean success = file != null && file.length() > 0;
            ExportWrapper.IScreenCapture capturecallback = this.callback.get();
            if (capturecallback != null) {
                // The share chooser opens only when share text was given, while the gallery scan
                // and onSuccess happen on every successful save.
                if (this.shareText != null && success) {
                    ScreenshotHelper.displayShareDialog(file, this.shareText, capturecallback);
                }
                if (success) {
                    ScreenshotHelper.addToGallery(file.getAbsolutePath(), capturecallback);
                    capturecallback.onSuccess(this.name, file.getAbsolutePath());
                    return;
                }
                capturecallback.onError();
            }
        }
    }
}
