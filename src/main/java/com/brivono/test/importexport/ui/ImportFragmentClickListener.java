/*
 * Routes import screen clicks to ImportDataFragment by caseIndex: 0 opens a file, 1 navigates
 * back, and any other value shows the category dialog.
 */
package com.brivono.test.importexport.ui;

import android.view.View;

public final class ImportFragmentClickListener implements View.OnClickListener {
    public final ImportDataFragment owner;
    public final int caseIndex;

    public ImportFragmentClickListener(ImportDataFragment owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // Every index other than 0 and 1, negative values included, reaches the category dialog
        // branch.
        switch (caseIndex) {
            case 0: ImportDataFragment.onOpenFileClick(owner, v); break;
            case 1: ImportDataFragment.onNavigateBackClick(owner, v); break;
            default: ImportDataFragment.onShowCategoryDialogClick(owner, v); break;
        }

    }
}
