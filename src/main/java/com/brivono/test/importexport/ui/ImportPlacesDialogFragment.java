/*
 * Dialog that asks for an optional category before an import and reports the choice back to the
 * fragment that opened it. getInstance stores the number of places in the arguments, and
 * onViewCreated shows it in the title. Picking a category goes through DialogHelper. Pressing
 * import calls the target fragment's onActivityResult, so the caller must set a target fragment or
 * the button does nothing.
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

import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.brivono.test.R;
import com.brivono.test.ui.ClickToSelectEditText;
import com.brivono.test.utils.DialogHelper;
import com.brivono.test.utils.ToastWrapper;

import java.util.List;

public class ImportPlacesDialogFragment extends AppCompatDialogFragment {

    public static final String EXTRA_CATEGORY = "extra_category";
    /**
     * Argument key written by getInstance and read in onViewCreated for the title count.
     */
    private static final String EXTRA_NUMBER_OF_LOCAtIONS = "num_of_locations";

    private TextView numberOfPlacesTitle;
    ClickToSelectEditText category;
    /**
     * Current choice, where null means no category. It is also passed to DialogHelper as the
     * preselected value.
     */
    String selectedCategory;
    private MaterialButton importData;
    private MaterialButton close;

    public static ImportPlacesDialogFragment getInstance( int numberOfPlaces ) {
        ImportPlacesDialogFragment f = new ImportPlacesDialogFragment();
        Bundle b = new Bundle();
        b.putInt(EXTRA_NUMBER_OF_LOCAtIONS, numberOfPlaces);
        f.setArguments(b);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.import_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        numberOfPlacesTitle = view.findViewById(R.id.importing_places_title);

        Bundle args = getArguments();
        // Without the argument, for example when the dialog is created without getInstance, the
        // title keeps the text from its layout.
        if ( args != null && args.containsKey(EXTRA_NUMBER_OF_LOCAtIONS) ) {
            numberOfPlacesTitle.setText(getString(R.string.importing_places, args.getInt(EXTRA_NUMBER_OF_LOCAtIONS)));
        }

        category = view.findViewById(R.id.select_collection);
        importData = view.findViewById(R.id.import_data);
        importData.setOnClickListener(v -> {
            Fragment f = getTargetFragment();
            if ( f != null ) {
                Intent i = new Intent();
                // The extra is left out when no category is chosen, so the receiver reads a null
                // category.
                if ( !TextUtils.isEmpty(selectedCategory) ) {
                    i.putExtra(EXTRA_CATEGORY, selectedCategory);
                }
                // Calls onActivityResult directly with RESULT_OK and the target request code, then
                // dismisses. Cancel only dismisses, so no import starts.
                f.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, i);
                dismiss();
            }
        });

        close = view.findViewById(R.id.cancel_button);
        close.setOnClickListener(v -> dismiss());
        category.setOnClickListener(view1 -> {
            DialogHelper.showCategoriesSelectionDialog(getActivity(), selectedCategory, new DialogHelper.ICategoriesSelectionAdapter() {
                @Override
                public void onCategoriesSelected(List<String> selectedCategories) {
                    // Only the first selected category is kept. An empty selection clears both the
                    // value and the text field.
                    if ( selectedCategories.size() > 0 ) {
                        selectedCategory = selectedCategories.get(0);
                        category.setText(selectedCategory);
                    } else {
                        selectedCategory = null;
                        category.setText("");
                    }
                }

                @Override
                public void showProDialogForCategories() {
                    ToastWrapper.showToast(R.string.enable_pro_for_categories);
                }
            });
        });
    }
}
