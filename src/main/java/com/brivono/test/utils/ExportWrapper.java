/*
 * Provides the app-wide export entry point and the map screenshot flow. init creates the
 * singleton, and its constructor also runs ExportManager.init, so init must come before
 * getFilePath or getExportIntent. captureScreen asks the map for a snapshot and saves it as a JPEG
 * in a background task. Then, on the main thread, it optionally opens a share chooser, asks the
 * media scanner to index the file and reports the outcome through IScreenCapture. Starting a
 * capture cancels the task stored from the previous one.
 */
package com.brivono.test.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.text.format.DateFormat;

import androidx.core.content.FileProvider;

import com.crashlytics.android.Crashlytics;
import com.google.android.gms.maps.GoogleMap;
import com.brivono.test.importexport.ImportExportManager;
import com.brivono.test.ui.LocationTestApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.Date;

public class ExportWrapper {
    private static ExportWrapper instance;
    /**
     * The most recent capture task. It is replaced only inside the snapshot callback, so it keeps
     * the old value or null until the map delivers a bitmap.
     */
    private ScreenCaptureTask screenCaptureTask;

    private ExportWrapper() {
        ExportManager.init();
    }

    public static ExportWrapper getInstance() {
        return instance;
    }

    public static void init() {
        instance = new ExportWrapper();
    }

    /**
     * Broadcasts a media-scan request for the saved image so it is indexed as media. This is
     * skipped when the callback has no context.
     */
    private static void galleryAddPic(String photoPath, IScreenCapture screenCapture) {
        if (screenCapture.getContext() != null)
            screenCapture.getContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE).setData(Uri.fromFile(new File(photoPath))));
    }

    public static Uri getUriFromFile(File file) {
        Context context = LocationTestApplication.getApp();
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, "com.brivono.test.myfileprovider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Opens a JPEG share chooser for the file, with the text as EXTRA_TEXT. It does nothing for a
     * null file or a missing context. Any failure, such as a file outside the provider's
     * configured paths, is only logged to Crashlytics.
     */
    public static void displayShareDialog(File file, String photoText, IScreenCapture screenCapture) {
        if (file == null || screenCapture.getContext() == null) return;
        try {
            Uri uri = FileProvider.getUriForFile(screenCapture.getContext(), "com.brivono.test.myfileprovider", file);
            Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND);
            shareIntent.setType("image/jpeg");
            shareIntent.putExtra(android.content.Intent.EXTRA_STREAM, uri);
            shareIntent.putExtra(android.content.Intent.EXTRA_TEXT, photoText);
            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            screenCapture.getContext().startActivity(Intent.createChooser(shareIntent, "Share Image"));
        } catch (Exception e) {
            Crashlytics.logException(e);
        }
    }

    /**
     * Path of the last file ExportManager wrote, or null while none has been written.
     */
    public String getFilePath() {
        return ExportManager.getInstance().filePath;
    }

    public Intent getExportIntent() {
        return ExportManager.getInstance().getShareIntent();
    }

    /**
     * Cancels a still-running capture first. The bitmap arrives later in the snapshot callback,
     * where the new task is created and started.
     */
    public void captureScreen(GoogleMap googleMap, String shareText, IScreenCapture screenCapture) {
        if (screenCaptureTask != null) {
            screenCaptureTask.cancel(true);
            screenCaptureTask = null;
        }
        googleMap.snapshot(bitmap -> {
            screenCaptureTask = new ScreenCaptureTask(screenCapture, bitmap, shareText);
            screenCaptureTask.execute();
        });
    }

    public interface IExportManager {
        void onExportError();

        void onExportSuccess();

        void onExportImportStart();
    }

    public interface IScreenCapture {
        void onSuccess(String photoName, String fileName);

        void onError();

        Context getContext();
    }

    /**
     * Saves one bitmap as a time-stamped JPEG off the main thread. The callback is held weakly, so
     * a screen that has gone away by the end gets no result and no share dialog.
     */
    public static class ScreenCaptureTask extends AsyncTask<Void, Void, File> {
        String name;
        WeakReference<IScreenCapture> callback;
        String shareText;
        Bitmap bitmap;

        public ScreenCaptureTask(IScreenCapture callback, Bitmap bitmap, String shareText) {
            super();
            this.callback = new WeakReference<>(callback);
            this.shareText = shareText;
            this.bitmap = bitmap;
        }

        @Override
        protected File doInBackground(Void... v) {
            // The name is set before the null check, so onPostExecute has a name even on failure.
            name = DateFormat.format("MM-dd-yy-kk-mm-ss", new Date().getTime()).toString();
            // A null snapshot returns null, which onPostExecute reports through onError.
            if (bitmap == null) return null;
            File file = new File(ImportExportManager.getFilesExportDir(), name + ".jpg");
            try {
                try (OutputStream fout = new FileOutputStream(file)) {
                    // JPEG quality is 90 out of 100. The try-with-resources closes the stream even
                    // if compress throws.
                    bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fout);
                    fout.flush();
                }
                // Makes the file readable by all users, not only its owner.
                file.setReadable(true, false);
            } catch (IOException e) {
                // A write failure gives null, and the bitmap is still recycled below.
                file = null;
            }
            try {
                // Frees the bitmap's pixel memory after the save, whether or not it succeeded.
                if (bitmap != null)
                    bitmap.recycle();
                bitmap = null;
            } catch (Exception ignored) {
            }
            return file;
        }


        @Override
        protected void onPostExecute(File s) {
            super.onPostExecute(s);
            // the file is null when writing the snapshot failed
            boolean result = s != null && s.length() > 0;
            IScreenCapture screenCapture = callback.get();
            if (screenCapture != null) {
                // The share dialog opens only when share text was given and the save worked.
                // Success or error is reported either way.
                if (shareText != null && result) {
                    displayShareDialog(s, shareText, screenCapture);
                }
                if (result) {
                    galleryAddPic(s.getAbsolutePath(), screenCapture);
                    screenCapture.onSuccess(name, s.toString());
                } else screenCapture.onError();
            }
        }
    }
}
