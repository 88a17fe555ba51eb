/*
 * Dialog button listener that carries no state except caseIndex. It maps that index to one of
 * sixteen static handlers across several screens, and each handler receives only the dialog and
 * the button pressed. The indices 0 to 14 each have a fixed handler, and every other value uses
 * the dialog menu dismissal.
 */
package com.brivono.test.importexport.ui;

import android.content.DialogInterface;

import com.brivono.test.location.tracks.SavedTracksActivity;
import com.brivono.test.newui.GenericMapFragment;
import com.brivono.test.newui.SavedCategoriesFragment;
import com.brivono.test.ui.CategoryActions;
import com.brivono.test.ui.MapsMainActivity;
import com.brivono.test.ui.filesui.FilesFragment;
import com.brivono.test.utils.DialogMenuHandler;

public final class DialogButtonListener implements DialogInterface.OnClickListener {
    /**
     * Fixed at construction. Creators must pass the index of the handler they want, because
     * nothing checks that the index fits the dialog.
     */
    public final int caseIndex;

    public DialogButtonListener(int caseIndex) {
        this.caseIndex = caseIndex;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Because each handler gets only the dialog and which, a handler cannot reach a particular
        // fragment or activity instance through this listener.
        switch (caseIndex) {
            case 0: ExportResultDialogFragment.onCloseClicked(dialog, which); break;
            case 1: SavedTracksActivity.dismissDeleteTracksDialog(dialog, which); break;
            case 2: SavedTracksActivity.dismissRenameDialog(dialog, which); break;
            case 3: SavedTracksActivity.dismissTrackDialog(dialog, which); break;
            case 4: SavedCategoriesFragment.dismissDialog(dialog, which); break;
            case 5: GenericMapFragment.onCancelDelete(dialog, which); break;
            case 6: MapsMainActivity.cancelLocationPermissionRequest(dialog, which); break;
            case 7: MapsMainActivity.dontShowPermissionAgain(dialog, which); break;
            case 8: MapsMainActivity.dismissLoginDialog(dialog, which); break;
            case 9: MapsMainActivity.dismissExportDialog(dialog, which); break;
            case 10: MapsMainActivity.dismissCoordinatesDialog(dialog, which); break;
            case 11: MapsMainActivity.dismissUpgradeDialog(dialog, which); break;
            case 12: MapsMainActivity.dismissPermissionDeniedDialog(dialog, which); break;
            case 13: CategoryActions.dismissCategoryDialog(dialog, which); break;
            case 14: FilesFragment.dismissDialog(dialog, which); break;
            // Reached for any index outside 0 to 14, including negative values.
            default: DialogMenuHandler.dismissDialogMenu(dialog, which); break;
        }

    }
}
