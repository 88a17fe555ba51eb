/*
 * Services the host activity gives the export and import screens: progress indicator, dialogs,
 * permission request and check, and file picking.
 */
package com.brivono.test.importexport.ui;

import androidx.appcompat.app.AppCompatDialogFragment;

public interface IExportImportActivity {
  void showProgress();

  void hideProgress();

  void showDialog(AppCompatDialogFragment dialog);

  void requestAppPermission(String permission, int permissionReqCode);

  boolean checkPesmission(String permission);

  void launchFileSelection();
}
