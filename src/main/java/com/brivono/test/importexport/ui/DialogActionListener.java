/*
 * Dispatches a dialog button press to one of four static handlers, chosen by caseIndex. It passes
 * the stored target and argument along with the dialog and the pressed button. The casts happen at
 * click time, so the constructor values must match the branch.
 */
package com.brivono.test.importexport.ui;

import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.brivono.test.importexport.ExportResult;
import com.brivono.test.ui.MapsMainActivity;
import com.brivono.test.ui.filesui.FilesFragment;
import com.brivono.test.utils.ActionCallback;
import com.brivono.test.utils.DialogMenuHandler;

import java.io.File;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    /**
     * Values 0 to 2 select a specific handler, and any other value reaches the name-input
     * confirmation.
     */
    public final int caseIndex;
    public final Object target;
    public final Object argument;

    public DialogActionListener(int caseIndex, Object target, Object argument) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.argument = argument;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // In case 1 the roles swap: target is a View and argument is the activity.
        switch (caseIndex) {
            case 0: ExportResultDialogFragment.onExportResultConfirmed(((ExportResultDialogFragment) target), (ExportResult) argument, dialog, which); break;
            case 1: MapsMainActivity.onCoordinatesConfirm((View) target, (MapsMainActivity) argument, dialog, which); break;
            case 2: FilesFragment.confirmDelete(((FilesFragment) target), (File) argument, dialog, which); break;
            // Here target must be the EditText being confirmed and argument the ActionCallback to
            // notify.
            default: DialogMenuHandler.confirmNameInput((EditText) target, (ActionCallback) argument, dialog, which); break;
        }

    }
}
