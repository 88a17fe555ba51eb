/*
 * Dialog that lists the categories held by PlaceManager in a RecyclerView, using a
 * single-selection adapter. The adapter reports picks to this dialog only while the dialog is
 * resumed. A picked name is returned to the target fragment through onActivityResult with
 * RESULT_OK, and then the dialog closes.
 */
package com.brivono.test.importexport.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivono.test.R;
import com.brivono.test.places.PlaceManager;
import com.brivono.test.ui.adapters.SingleCategorySelectionAdapter;

public class CategoryFilterDialog extends AppCompatDialogFragment implements SingleCategorySelectionAdapter.SingleCategorySelectionContract {

    /**
     * Intent extra key under which the chosen category name is returned. It is package-visible so
     * receivers in this package can read it.
     */
    static final String EXTRA_COLLECTION_NAME = "extra_collection_name";
    private SingleCategorySelectionAdapter adapter;
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.categories_filter_dialog, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final RecyclerView collectionsList = view.findViewById(R.id.categories_list);
        // The category list is read once each time the view is created, so later changes to
        // PlaceManager are not shown until the view is rebuilt.
        adapter = new SingleCategorySelectionAdapter(getActivity(), PlaceManager.Companion.getInstance().getCategories());
        collectionsList.setLayoutManager(new LinearLayoutManager(getActivity()));
        collectionsList.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The listener is registered here and cleared in onPause, so selections are delivered only
        // while the dialog is in the foreground.
        adapter.registerListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        adapter.clearListener();
    }

    @Override
    public void onItemSelected(String collectionName) {
        final Fragment fragment = getTargetFragment();
        // Without a target fragment, nothing is sent and the dialog stays open.
        if (fragment != null) {
            Intent intent = new Intent();
            intent.putExtra(EXTRA_COLLECTION_NAME, collectionName);
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            dismiss();
        }
    }
}
