/*
 * Lists the export files that match a fixed set of name endings and lets the user share or delete
 * each one. Loading and file work run on the IO dispatcher, and each result is handed back to the
 * main dispatcher before the adapter is touched. All coroutines run in one scope tied to a Job, so
 * onDestroy cancels any that are still pending. onResume starts a load and registers this fragment
 * as the adapter's listener, and onPause unregisters it.
 */
package com.brivono.test.ui.filesui

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.brivono.test.R
import com.brivono.test.importexport.ImportExportManager
import com.brivono.test.ui.LocationTestApplication
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class FilesFragment : Fragment(), FileActionListener {
    lateinit var list: RecyclerView
    val adapter = FilesAdapter()
    private val job = Job()
    /**
     * Read once, when scope is built, so the scope always uses this same job.
     */
    private val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
    val scope = CoroutineScope(coroutineContext)

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val root = inflater.inflate(R.layout.fragment_files, container, false)
        list = root.findViewById(R.id.files_list)
        list.layoutManager = LinearLayoutManager(inflater.context)
        list.adapter = adapter

        return root

    }

    override fun onPause() {
        super.onPause()
        adapter.pause()
    }

    override fun onResume() {
        super.onResume()
        try{
        // The load is started again on every resume, so files added while the fragment was hidden
        // show up when it returns.
        loadFiles()
        }catch (x:Exception){

        }
        adapter.resume(this)
    }

    override fun onDestroy() {
        // Only the children are cancelled, so loads, shares and deletes still running stop before
        // their main-thread steps reach the adapter.
        job.cancelChildren()
        super.onDestroy()
    }


    private fun loadFiles() {
        scope.launch(Dispatchers.IO) {
            // Only bare names are listed, and each becomes a File without the directory; for
            // example "trip.gpx" passes, "frc_trip.gpx" is dropped by the prefix check, and
            // "trip.txt" fails the ending check.
            val files = ImportExportManager.getFilesExportDirOld().list()
                ?.filter { it.endsWith("kml") || it.endsWith("gpx")||it.endsWith("json")||it.endsWith("jpg") }!!
                .filter { name -> !name.startsWith("frc_") }
                .filter { name -> !name.endsWith(".js") }
                .map { name -> File(name) }
            scope.launch(Dispatchers.Main) {
                adapter.setData(files)
            }
        }
    }



    override fun shareFile(file: File) {
        scope.launch(Dispatchers.IO) {
            // The share intent is built on the IO dispatcher, and the chooser is then started on
            // the main dispatcher.
            val intent = ImportExportManager.getShareIntentFromFile(file)
            scope.launch(Dispatchers.Main) {
                try {
                    val chooser =
                        Intent.createChooser(intent, LocationTestApplication.app.getString(R.string.send_attachment))
                    activity?.startActivity(chooser)
                } catch (e: Exception) {

                }
            }
        }
    }

    override fun deleteFile(file: File) {
        AlertDialog.Builder(requireActivity())
            .setTitle(R.string.delete)
            .setMessage(R.string.file_delete_warning)
            .setPositiveButton(R.string.delete) { dialog, _ ->
                dialog.dismiss()
                scope.launch(Dispatchers.IO) {
                    try {
                        // The path is rebuilt from the export directory and the bare name, because
                        // the adapter's File objects carry only the name; the Boolean that delete
                        // returns is ignored.
                        File(ImportExportManager.getFilesExportDirOld(), file.name).delete()
                    }catch (e: Exception){
                        e.printStackTrace()
                    }
                    scope.launch(Dispatchers.Main) {
                        // This runs after the delete call returns, and it removes the same File
                        // object the row was bound to.
                        adapter.removeFile(file)
                    }

                }
            }
            .setNegativeButton(R.string.close) { dialog, _ -> dialog.dismiss() }
            .show()
    }


}
