/*
 * Shows an alert with the exported file's path and offers to launch the result's share intent or
 * to close. createInstance packs the ExportResult into the fragment arguments, and onCreateDialog
 * reads it back from them.
 */
package com.brivono.test.importexport.ui

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatDialogFragment
import com.brivono.test.R
import com.brivono.test.importexport.ExportResult

class ExportResultDialogFragment : AppCompatDialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val args = requireArguments()
        // The !! throws if the fragment was built without createInstance, because only
        // createInstance puts a result under this key.
        val result = args.getParcelable<ExportResult>(EXTRA_RESULT_KEY)!!
        return AlertDialog.Builder(requireActivity())
            .setMessage("${getString(R.string.export_success)} ${result.filePath}")
            .setTitle(R.string.export)
            .setPositiveButton(R.string.send_file) { _: DialogInterface, _: Int ->
                try {
                    // Any exception while starting the share activity is caught and ignored,
                    // including ActivityNotFoundException when no app handles the intent.
                    requireActivity().startActivity(result.shareIntent)
                } catch (ex: Exception) {
                }

            }
            .setNegativeButton(R.string.close) { dialog: DialogInterface, _: Int ->
                dialog.dismiss()
            }.create()
    }

    companion object {
        private const val EXTRA_RESULT_KEY = "result_key_extra"

        /**
         * The result goes into the arguments Bundle rather than a field, because fragment
         * arguments are restored when the system re-creates the fragment.
         */
        fun createInstance(result: ExportResult): ExportResultDialogFragment {
            val args = Bundle()
            args.putParcelable(EXTRA_RESULT_KEY, result)
            val instance = ExportResultDialogFragment()
            instance.arguments = args
            return instance
        }
    }
}
