/*
 * Confirms a finished export: createInstance puts the ExportResult into the fragment's arguments,
 * and onCreateDialog reads it back to show the file path. The positive button starts the result's
 * share intent, and the negative button only closes the dialog.
 */
package com.brivono.test.importexport.ui;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatDialogFragment;

import com.crashlytics.android.Crashlytics;
import com.brivono.test.R;
import com.brivono.test.importexport.ExportResult;

public class ExportSuccessDialogFragment extends AppCompatDialogFragment {

    /**
     * createInstance and onCreateDialog must use this same key.
     */
    private static final String EXTRA_RESULT_KEY = "result_key_extra";

    public static ExportSuccessDialogFragment createInstance(ExportResult exportResult) {
        Bundle args = new Bundle();
        // Keeping the result in the arguments means it comes back when the framework recreates the
        // fragment.
        args.putParcelable(EXTRA_RESULT_KEY, exportResult);

        ExportSuccessDialogFragment successDialog = new ExportSuccessDialogFragment();
        successDialog.setArguments(args);

        return successDialog;
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        // Expects the arguments that createInstance sets.
        Bundle arguments = getArguments();
        ExportResult exportResult = arguments.getParcelable(EXTRA_RESULT_KEY);
        AlertDialog alertDialog = new AlertDialog.Builder(getActivity())
                .setMessage(getString(R.string.export_success) + " " + exportResult.filePath)
                .setTitle(R.string.export)
                .setPositiveButton(R.string.send_file, (dialog, which) -> {
                    // Starting the share intent is wrapped so a failure is logged to Crashlytics
                    // instead of crashing.
                    try {
                        Intent intentShareFile = exportResult.shareIntent;
                        getActivity().startActivity(intentShareFile);
                    } catch (Exception e) {// no app available to handle the share intent
                        Crashlytics.logException(e);
                    }
                })
                .setNegativeButton(R.string.close, (dialog, which) -> dialog.dismiss())
                .create();

        return alertDialog;
    }
}
