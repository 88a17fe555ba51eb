/*
 * Shows the category list from PlaceManager as a single-choice list and returns the picked name to
 * the fragment set with setTargetFragment. When an item is picked, the name goes back through that
 * fragment's onActivityResult, tagged with the target request code, and the dialog then closes.
 * The adapter's listener is attached only between onResume and onPause.
 */
package com.brivono.test.importexport.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.test.R;
import com.brivono.test.places.PlaceManager;
import com.brivono.test.ui.adapters.SingleCategorySelectionAdapter;

public class CategoriesFilterDialog extends AppCompatDialogFragment implements SingleCategorySelectionAdapter.SingleCategorySelectionContract {

    private SingleCategorySelectionAdapter adapter;

    /**
     * Key for the picked name; ExportDataFragment reads it from the same package in its
     * onActivityResult.
     */
    static final String EXTRA_COLLECTION_NAME = "extra_collection_name";

    @Nullable
    @Override
    public View onCreateView( LayoutInflater inflater,
                              @Nullable ViewGroup container,
                              @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.categories_filter_dialog, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        RecyclerView recyclerView = view.findViewById(R.id.categories_list);

        // The adapter gets the categories as they are when the view is created; this class never
        // refreshes them.
        adapter = new SingleCategorySelectionAdapter(getActivity(),
                PlaceManager.getInstance().getCategories());

        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with clearListener in onPause, so selections reach this dialog only while it is
        // resumed.
        adapter.registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.clearListener();
    }

    @Override
    public void onItemSelected(String collectionName) {

        // With no target fragment, nothing is sent and the dialog stays open; ExportDataFragment
        // sets the target with INCLUDE_COLLECTION_REQ or EXCLUDE_COLLECTION_REQ.
        Fragment targetFragment = getTargetFragment();
        if (targetFragment != null) {
            Intent data = new Intent();
            data.putExtra(EXTRA_COLLECTION_NAME, collectionName);
            // The target's onActivityResult is called directly with RESULT_OK, so the target gets
            // the name before dismiss runs.
            targetFragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, data);
            dismiss();
        }

    }
}
