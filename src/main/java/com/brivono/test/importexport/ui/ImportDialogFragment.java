/*
 * Import confirmation dialog that shows how many places will be imported and lets the user choose
 * an optional category. The buttons and the category field are wired in onViewCreated through
 * ImportDialogClickListener, which calls the static bridges and from them the private handlers.
 * Confirming returns RESULT_OK to the target fragment, with the chosen category as an extra when
 * one is set.
 */
package com.brivono.test.importexport.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.brivono.test.R;
import com.brivono.test.ui.ClickToSelectEditText;
import com.brivono.test.utils.DialogHelper;
import com.brivono.test.utils.ToastWrapper;

import java.util.List;

public class ImportDialogFragment extends AppCompatDialogFragment {

    /**
     * Argument key for the count shown in the title. It is read only in onViewCreated.
     */
    private static final String EXTRA_NUMBER_OF_LOCAtIONS = "num_of_locations";
    public static final String EXTRA_CATEGORY = "extra_category";

    /**
     * Null until the picker returns a category, and reset to null when the picker returns an empty
     * list.
     */
    private String selectedCategory;
    private TextView numberOfPlacesTitle;
    private ClickToSelectEditText category;
    private MaterialButton importData;
    private MaterialButton close;

    /**
     * Stores the count in the arguments so the title can be formatted after view creation.
     */
    public static ImportDialogFragment getInstance(int numberOfImportedPlaces) {
        ImportDialogFragment importDialogFragment = new ImportDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(EXTRA_NUMBER_OF_LOCAtIONS, numberOfImportedPlaces);
        importDialogFragment.setArguments(bundle);
        return importDialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.import_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        numberOfPlacesTitle = view.findViewById(R.id.importing_places_title);
        Bundle args = getArguments();
        // Without the count argument, the title keeps its text from the layout.
        if (args != null && args.containsKey(EXTRA_NUMBER_OF_LOCAtIONS)) {
            numberOfPlacesTitle.setText(getString(R.string.importing_places, args.getInt(EXTRA_NUMBER_OF_LOCAtIONS)));
        }
        category = view.findViewById(R.id.select_collection);
        importData = view.findViewById(R.id.import_data);
        // Index 0 maps to import, 1 to cancel and 2 to the category picker. The same indices are
        // used in ImportDialogClickListener.
        importData.setOnClickListener(new ImportDialogClickListener(this, 0));
        close = view.findViewById(R.id.cancel_button);
        close.setOnClickListener(new ImportDialogClickListener(this, 1));
        category.setOnClickListener(new ImportDialogClickListener(this, 2));
    }

    private void onImportPressed(View view) {
        final Fragment fragment = getTargetFragment();
        // Without a target fragment, the import click does nothing and the dialog stays open.
        if (fragment != null) {
            Intent intent = new Intent();
            // The extra is left out when no category is chosen (null or empty), so the receiver
            // should treat a missing extra as "no category".
            if (!TextUtils.isEmpty(selectedCategory)) {
                intent.putExtra(EXTRA_CATEGORY, selectedCategory);
            }
            fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
            dismiss();
        }
    }

    private void onCancelPressed(View view) {
        dismiss();
    }

    public static void onCancelClicked(ImportDialogFragment owner, View v) {
        owner.onCancelPressed(v);
    }

    public static void onImportClicked(ImportDialogFragment owner, View v) {
        owner.onImportPressed(v);
    }

    public static void onCategoryPickerClicked(ImportDialogFragment owner, View v) {
        owner.onCategoryPickerPressed(v);
    }

    private void onCategoryPickerPressed(View view) {
        // The current selection is passed in along with a callback. The callback keeps only the
        // first returned category: ["Hiking", "Food"] sets "Hiking", and an empty list clears both
        // the field and selectedCategory.
        DialogHelper.showCategoriesSelectionDialog(getActivity(), selectedCategory, new DialogHelper.ICategoriesSelectionAdapter() {
            @Override
            public void onCategoriesSelected(List<String> categories) {
                if (categories.size() > 0) {
                    selectedCategory = categories.get(0);
                    category.setText(selectedCategory);
                } else {
                    selectedCategory = null;
                    category.setText("");
                }
            }

            @Override
            public void showProDialogForCategories() {
                // Only a toast is shown here; the selection stays unchanged.
                ToastWrapper.showToast(R.string.enable_pro_for_categories);
            }
        });
    }
}
