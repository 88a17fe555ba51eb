/*
 * Operations the import/export screen offers its fragments: progress display, permission check and
 * request, showing dialogs and opening a file picker.
 */
package com.brivono.test.importexport.ui;

import androidx.appcompat.app.AppCompatDialogFragment;

public interface ExportImportView {
    void showProgress();

    void hideProgress();

    void requestAppPermission(String permission, int requestCode);

    boolean checkPesmission(String permission);

    void showDialog(AppCompatDialogFragment dialog);

    void launchFileSelection();
}
