/*
 * Routes export screen clicks to ExportDataFragment by caseIndex: 0 handles navigation, and any
 * other value starts the export.
 */
package com.brivono.test.importexport.ui;

import android.view.View;

public final class IndexedClickListener implements View.OnClickListener {
    public final ExportDataFragment owner;
    public final int caseIndex;

    public IndexedClickListener(ExportDataFragment owner, int caseIndex) {
        this.caseIndex = caseIndex;
        this.owner = owner;
    }

    @Override
    public final void onClick(View v) {
        // The static methods receive owner, so any index other than 0 triggers an export on that
        // fragment.
        switch (caseIndex) {
            case 0: ExportDataFragment.onNavigationClick(owner, v); break;
            default: ExportDataFragment.onExportClick(owner, v); break;
        }

    }
}
