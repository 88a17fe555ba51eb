/*
 * Export dialog that asks for a file name and a file format. It returns the choice to its target
 * fragment through onActivityResult. Both buttons are wired in onViewCreated through
 * ExportDialogClickListener, which calls the static bridges and from them the private handlers.
 * Export validates the name, converts the checked radio button into a numeric type code and adds
 * the optional category name from the arguments.
 */
package com.brivono.test.importexport.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatDialogFragment;
import androidx.fragment.app.Fragment;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.brivono.test.R;

public class ExportDialogFragment extends AppCompatDialogFragment {

    /**
     * This key is used both for the fragment argument and for the result extra, so the receiver
     * reads the same key it was created with.
     */
    public static final String CATEGORY_NAME_EXTRA = "extra_category_name";
    public static final int REQUEST_CODE_EXPORT = 1211;
    public static final String EXTRA_FILE_NAME = "extra_filename";
    public static final String EXTRA_FILE_TYPE = "extra_filetype";

    private RadioGroup fileTypeRadiogroup;
    private TextInputLayout fileNameInput;
    private TextInputEditText fileName;
    private MaterialButton close;
    private MaterialButton export;

    /**
     * Stores the category in the arguments, which are later copied into the result intent. For
     * example, a category "Trips" comes back under CATEGORY_NAME_EXTRA as "Trips".
     */
    public static ExportDialogFragment createInstanceForCategoryExport(final String categoryName) {
        Bundle bundle = new Bundle();
        bundle.putString(CATEGORY_NAME_EXTRA, categoryName);
        ExportDialogFragment dialogFragment = new ExportDialogFragment();
        dialogFragment.setArguments(bundle);
        return dialogFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.export_dialog_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fileTypeRadiogroup = view.findViewById(R.id.type_selection_layout);
        fileNameInput = view.findViewById(R.id.name_input);
        fileName = view.findViewById(R.id.name);
        close = view.findViewById(R.id.cancel_button);
        export = view.findViewById(R.id.export_data);
        // Index 0 maps to onCancelClicked and index 1 to onExportClicked. Any index other than 0
        // would also export.
        close.setOnClickListener(new ExportDialogClickListener(this, 0));
        export.setOnClickListener(new ExportDialogClickListener(this, 1));
    }

    private void onCancelPressed(View view) {
        dismiss();
    }

    private void onExportPressed(View view) {
        checkInputAndExport();
    }

    /**
     * The static bridges let ExportDialogClickListener reach the private handlers of the owner
     * fragment.
     */
    public static void onCancelClicked(ExportDialogFragment owner, View v) {
        owner.onCancelPressed(v);
    }

    public static void onExportClicked(ExportDialogFragment owner, View v) {
        owner.onExportPressed(v);
    }

    /**
     * The name is trimmed before both the emptiness check and the value returned. An input of "
     * trip  " is sent as "trip", while "   " shows the empty-name error on the input layout and
     * sends nothing.
     */
    private void checkInputAndExport() {
        if (!TextUtils.isEmpty(fileName.getText().toString().trim())) {
            final int fileTypeId = fileTypeRadiogroup.getCheckedRadioButtonId();
            final String name = fileName.getText().toString().trim();
            // file type codes: 1 = KML, 2 = GPX, 3 = GeoJSON, -1 = none selected
            int fileType = -1;
            // If no radio button is checked, the id is -1 and no case matches, so fileType stays
            // -1.
            switch (fileTypeId) {
                case R.id.gpx_type:
                    fileType = 2;
                    break;
                case R.id.kml_type:
                    fileType = 1;
                    break;
                case R.id.geo_json_type:
                    fileType = 3;
                    break;
            }
            final Fragment fragment = getTargetFragment();
            // Without a target fragment, nothing is returned and the dialog stays open even when
            // the name is valid.
            if (fragment != null) {
                Intent intent = new Intent();
                intent.putExtra(EXTRA_FILE_NAME, name);
                intent.putExtra(EXTRA_FILE_TYPE, fileType);
                Bundle args = getArguments();
                // The category extra is added whenever arguments exist. It may be null if the
                // arguments lack the key, and it is absent entirely when the fragment had no
                // arguments.
                if (args != null) {
                    intent.putExtra(CATEGORY_NAME_EXTRA, args.getString(CATEGORY_NAME_EXTRA));
                }
                fragment.onActivityResult(getTargetRequestCode(), Activity.RESULT_OK, intent);
                dismiss();
            }
        } else {
            fileNameInput.setError(getString(R.string.file_name_empty));
        }
    }
}
