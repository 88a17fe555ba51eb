/*
 * Lists exported files from the export directory and lets the user share or delete them. On each
 * resume, names are read and filtered on the IO dispatcher, then handed to FilesAdapter on the
 * main thread, and the fragment passes itself to adapter.resume as the action listener. Share and
 * delete do their file work on IO, then switch to Main for UI changes. All coroutines share one
 * scope whose children are cancelled in onDestroy.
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
import com.crashlytics.android.Crashlytics
import com.brivono.test.R
import com.brivono.test.importexport.ImportExportDataHelper
import com.brivono.test.ui.LocationTestApplication
import java.io.File
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.launch

class FilesDialogFragment : Fragment(), FileActionListener {

	lateinit var list: RecyclerView
	val adapter = FilesAdapter()

	/**
	 * Being a getter, it reads job only when scope is built below, after job is set.
	 */
	private val coroutineContext: CoroutineContext
		get() = job + Dispatchers.Main
	private val job: CompletableJob = Job()
	val scope = CoroutineScope(coroutineContext)

	override fun onCreateView(
		inflater: LayoutInflater,
		container: ViewGroup?,
		savedInstanceState: Bundle?
	): View? {

		val view = inflater.inflate(R.layout.fragment_files, container, false)
		list = view.findViewById(R.id.files_list) as RecyclerView
		list.layoutManager = LinearLayoutManager(inflater.context)
		list.adapter = adapter

		return view
	}

	override fun onResume() {
		super.onResume()
		try {
			loadFiles()
		} catch (e: Exception) {
			Crashlytics.logException(e)
		}
		// Runs even if loadFiles threw, since that failure is only logged.
		adapter.resume(this)
	}

	override fun onPause() {
		super.onPause()
		adapter.pause()
	}

	override fun onDestroy() {
		// Stops pending loads, shares and deletes; the job itself stays active.
		job.cancelChildren()
		super.onDestroy()
	}

	private fun loadFiles() {
		// list() yields bare names, so each File here holds only a name, not the export path.
		scope.launch(Dispatchers.IO) {
			// Exported files only, skipping the "frc_" ones
			val files: List<File> =
				ImportExportDataHelper.getFilesExportDir().list()
					.filter { it.contains("kml") || it.contains("gpx") || it.contains("json") || it.contains("jpg") }
					.filter { !it.startsWith("frc_") }
					.map { File(it) }

			scope.launch(Dispatchers.Main) { adapter.setData(files) }
		}
	}

	override fun shareFile(file: File) {
		scope.launch(Dispatchers.IO) {
			val shareIntent =
				ImportExportDataHelper.getShareIntentFromFile(file)

			scope.launch(Dispatchers.Main) {
				try {
					val intent = Intent.createChooser(
						shareIntent,
						LocationTestApplication.app
							.getString(R.string.send_attachment)
					)
					activity?.startActivity(intent)
				} catch (e: Exception) {
					Crashlytics.logException(e)
				}
			}
		}
	}

	override fun deleteFile(file: File) {
		AlertDialog.Builder(activity!!)
			.setTitle(R.string.delete)
			.setMessage(R.string.file_delete_warning)
			.setPositiveButton(R.string.delete) { dialog, which ->
				dialog.dismiss()
				scope.launch(Dispatchers.IO) {
					try {
						// Rebuilds the full path from the name, because the listed File is
						// relative.
						File(
							ImportExportDataHelper.getFilesExportDir(),
							file.name
						).delete()
					} catch (e: Exception) {
						e.printStackTrace()
					}
					// Runs even if delete returned false or threw, so the row is removed either
					// way.
					scope.launch(Dispatchers.Main) {
						adapter.removeFile(file)
					}
				}
			}
			.setNegativeButton(R.string.close) { dialog, _ -> dialog.dismiss() }
			.show()
	}
}
