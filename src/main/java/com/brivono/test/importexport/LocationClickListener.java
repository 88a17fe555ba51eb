/*
 * Routes a click to one of five static handlers, chosen by caseIndex. The handlers belong to the
 * export adapter, the tracks adapter, a category row holder and a dialog menu helper. The three
 * Object fields are kept untyped and are cast only when the click happens. The values passed to
 * the constructor must therefore match the types that the chosen branch expects, or onClick throws
 * ClassCastException.
 */
package com.brivono.test.importexport;

import android.view.View;
import android.widget.ImageView;

import androidx.fragment.app.FragmentActivity;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.brivono.test.location.tracks.TracksAdapter;
import com.example.sharedlogic.models.LocationObject;
import com.brivono.test.ui.ClickToSelectEditText;
import com.brivono.test.ui.adapters.CategoriesAdapter;
import com.brivono.test.ui.adapters.CategoryRowHolder;
import com.brivono.test.utils.DialogMenuHandler;

public final class LocationClickListener implements View.OnClickListener {
    public final Object target;
    public final Object location;
    public final Object extra;
    /**
     * Selects the branch in onClick. Values 0 to 3 pick a specific handler, and any other value,
     * negative ones included, falls to the category picker.
     */
    public final int caseIndex;

    public LocationClickListener(Object target, Object location, Object extra, int caseIndex) {
        this.caseIndex = caseIndex;
        this.target = target;
        this.location = location;
        this.extra = extra;
    }

    @Override
    public final void onClick(View v) {
        // Each branch forwards target, location, extra and the clicked view, in that order, to a
        // static method. The fixed casts make the meaning of each field depend on caseIndex.
        switch (caseIndex) {
            case 0: ExportAdapter.onLocationAction(((ExportAdapter) target), (LocationObject) location, (ExportAdapter.LocationActionListener) extra, v); break;
            case 1: TracksAdapter.onTrackItemClick((TracksAdapter) target, (TrackListItems.TrackItem) location, (TracksAdapter.TrackActionListener) extra, v); break;
            case 2: CategoryRowHolder.onRowClick((CategoryRowHolder) target, (CategoryRowHolder.RowItem) location, (CategoriesAdapter.CategoryData) extra, v); break;
            case 3: DialogMenuHandler.toggleLocationVisibility((SwitchMaterial) target, (LocationObject) location, (ImageView) extra, v); break;
            // Here target must be a FragmentActivity, location a LocationObject and extra a
            // ClickToSelectEditText.
            default: DialogMenuHandler.showCategoryPicker((FragmentActivity) target, (LocationObject) location, (ClickToSelectEditText) extra, v); break;
        }

    }
}
