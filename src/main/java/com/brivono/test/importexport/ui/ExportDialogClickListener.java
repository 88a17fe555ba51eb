/*
 * Forwards clicks on the export dialog's buttons to its static bridge methods: 0 for cancel and
 * any other index for export.
 */
package com.brivono.test.importexport.ui;

import android.view.View;

public final class ExportDialogClickListener implements View.OnClickListener {
    public final ExportDialogFragment owner;
    public final int caseIndex;

    public ExportDialogClickListener(ExportDialogFragment owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The owner reference lets the static bridges call the fragment's private button handlers.
        switch (caseIndex) {
            case 0: ExportDialogFragment.onCancelClicked(owner, v); break;
            default: ExportDialogFragment.onExportClicked(owner, v); break;
        }

    }
}
