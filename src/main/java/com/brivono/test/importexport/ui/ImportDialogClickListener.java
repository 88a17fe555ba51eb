/*
 * Routes import dialog clicks by caseIndex: 0 imports, 1 cancels, and any other value opens the
 * category picker.
 */
package com.brivono.test.importexport.ui;

import android.view.View;

public final class ImportDialogClickListener implements View.OnClickListener {
    public final ImportDialogFragment owner;
    public final int caseIndex;

    public ImportDialogClickListener(ImportDialogFragment owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The static bridges let this listener reach the dialog's private handlers through owner.
        switch (caseIndex) {
            case 0: ImportDialogFragment.onImportClicked(owner, v); break;
            case 1: ImportDialogFragment.onCancelClicked(owner, v); break;
            default: ImportDialogFragment.onCategoryPickerClicked(owner, v); break;
        }

    }
}
