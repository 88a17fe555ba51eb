/*
 * Loads location records from a chosen or incoming file, shows them in a selectable, searchable
 * list and imports the selected ones under a category. A file arrives through the host activity's
 * picker, handleIntentUri or onFileSelected; ImportExportManager parses it, handleImportResult
 * checks the result, and displayImportedData builds or refreshes the adapter. The import button
 * opens ImportDialogFragment as a target fragment, and its result returns through onActivityResult
 * to importSelectedItems. The host is held weakly: it is set in onAttach and onResume and cleared
 * in onPause, and initViews must run before any result is displayed because the menu items are
 * dereferenced with !!.
 */
package com.brivono.test.importexport.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.button.MaterialButton
import com.brivono.test.R
import com.brivono.test.importexport.ImportExportAdapter
import com.brivono.test.importexport.ImportExportManager
import com.brivono.test.importexport.ImportResult
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.places.PlaceManager
import com.brivono.test.sync.CloudSyncManager
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.ui.views.Toolbarfixutils
import com.brivono.test.utils.AnalyticsWrapper
import com.brivono.test.utils.ToastWrapper
import com.brivono.test.newui.model.RefreshEvent
import java.io.File
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ImportDataFragment : Fragment(), ImportExportAdapter.ImportExportAdapterContract {
  private var toolbar: Toolbar? = null
  private var selectFile: MaterialButton? = null
  private var importData: MaterialButton? = null
  private var locationsList: RecyclerView? = null
  private var searchMenuItem: MenuItem? = null
  private var clearSelectionMenu: MenuItem? = null
  private var selectAllMenu: MenuItem? = null
  private var searchView: SearchView? = null
  /**
   * Weak link to the host as ExportImportView; it is cleared in onPause, so get() can return null
   * until onResume sets it again.
   */
  private var activityRef: WeakReference<ExportImportView?>? = null
  private var adapter: ImportExportAdapter? = null

  /**
   * The first call creates the adapter, its layout manager and the selection listener; later calls
   * only swap the adapter's dataset, keeping the existing listener.
   */
  private fun displayImportedData(list: List<LocationObject?>?) {
    if (adapter == null) {
      val activity = activity
      if (activity != null) {
        adapter = list?.let { ImportExportAdapter(activity, it) }
        locationsList!!.layoutManager = LinearLayoutManager(activity)
        locationsList!!.adapter = adapter
        adapter!!.registerListener(this)
      }
    } else if (list != null) adapter!!.setmFullDataset(list)
    // With no rows, search, select all and clear selection have nothing to act on, so they are
    // hidden until a non-empty list is shown.
    if (list!!.isEmpty()) {
      ToastWrapper.showToast(R.string.dataset_empty)
      searchMenuItem!!.setVisible(false)
      selectAllMenu!!.setVisible(false)
      clearSelectionMenu!!.setVisible(false)
    } else {
      searchMenuItem!!.setVisible(true)
      selectAllMenu!!.setVisible(true)
      clearSelectionMenu!!.setVisible(true)
    }
    // Keeps the import button in step with the current selection, since a dataset swap doesn't
    // pass through onSelectedItemsChanged.
    importData!!.setEnabled(adapter!!.hasSelectedItems())
  }

  /**
   * Routes a parse result: an unsupported format and an empty dataset each end in a toast, and
   * only a non-empty list reaches the screen.
   */
  private fun handleImportResult(data: ImportResult) {
    // A type of NOT_SUPPORTED marks a file whose format cannot be imported.
    if (data.type == ImportExportManager.NOT_SUPPORTED) {
      ToastWrapper.showToast(R.string.selected_file_not_supported)
    } else {
      if (data.data!!.isNotEmpty()) {
        displayImportedData(data.data)
      } else {
        ToastWrapper.showToast(R.string.dataset_empty)
      }
    }
  }

  /**
   * The selection and the host are read before the coroutine starts, so later taps don't change
   * what is imported.
   */
  private fun importSelectedItems(category: String?) {
    val selectedItems = adapter!!.selectedItems
    val activity = activityRef!!.get()
    activity!!.showProgress()
    lifecycleScope.launch {
      try {
        PlaceManager.getInstance().addPlaces(selectedItems, category)
        //Persist imported places.
        PlaceManager.getInstance().save(selectedItems)
        //Add places to the sync manager.
        val dataset = PlaceManager.getInstance().getPlaces()
        // Receives the whole set returned by getPlaces rather than only the newly added selection.
        CloudSyncManager.getInstance().addBulk(dataset)
        activity.hideProgress()
        ToastWrapper.showToast(R.string.import_success)
      } catch (e: Exception) {
        activity.hideProgress()
        ToastWrapper.showToast(R.string.import_error)
      }
    }
  }

  /**
   * Binds the views, inflates import_menu into the toolbar and wires the button, menu, navigation
   * and search listeners.
   */
  private fun initViews(view: View) {
    toolbar = view.findViewById(R.id.toolbar)
    selectFile =
        view.findViewById<MaterialButton>(R.id.open_file).also {
          it.setOnClickListener { v -> onOpenFileClick(this, v) }
        }
    importData = view.findViewById(R.id.import_selection)
    locationsList = view.findViewById(R.id.locations_listview)
    toolbar!!.inflateMenu(R.menu.import_menu)
    toolbar?.let { Toolbarfixutils.handleWindowInsets(it) }
    val menu = toolbar!!.menu
    searchMenuItem = menu.findItem(R.id.action_searchview)
    clearSelectionMenu = menu.findItem(R.id.action_clear_selection)
    selectAllMenu = menu.findItem(R.id.action_select_all)
    searchView = searchMenuItem!!.actionView as SearchView?
    searchView!!.setOnQueryTextListener(
        object : SearchView.OnQueryTextListener {
          // Submitting is consumed without extra work because filtering already runs on each text
          // change.
          override fun onQueryTextSubmit(query: String): Boolean {
            return true
          }

          // Filters on every keystroke; the safe call covers typing before a file has been loaded
          // and no adapter exists.
          override fun onQueryTextChange(newText: String): Boolean {
            val event = RefreshEvent.newQueryEvent(newText)
            event.searchQuery = newText
            event.actionType = 1
            adapter?.filter(newText)
            return true
          }
        })
    toolbar!!.setOnMenuItemClickListener { item -> onToolbarMenuItemClick(this, item) }
    toolbar!!.setNavigationOnClickListener { v -> onNavigateBackClick(this, v) }
    importData!!.setOnClickListener { v -> onShowCategoryDialogClick(this, v) }
  }

  private fun performFileSearch() {
    val activity = activityRef!!.get()
    activity?.launchFileSelection()
  }

  // Handles a file or content uri passed in with an intent.
  fun handleIntentUri(data: Uri) {
    // A file scheme is read from its path and a content scheme goes through onFileSelected; a null
    // or other scheme is ignored, and any exception is swallowed.
    try {
      val scheme = data.scheme
      if (scheme != null) {
        if ("file" == scheme) {
          val filepath = data.path
          if (filepath != null) {
            handleFileFromIntent(File(filepath))
          }
        } else if ("content" == scheme) {
          onFileSelected(data)
        }
      }
    } catch (ignore: Exception) {}
  }

  private fun handleFileFromIntent(file: File?) {
    lifecycleScope.launch(Dispatchers.Main) {
      val result = ImportExportManager.importDataFromFile(LocationTestApplication.app, file)
      withContext(Dispatchers.Main) {
        // Example: a supported file that yields an empty list, or null data, shows import_error
        // here instead of reaching handleImportResult's dataset_empty toast.
        if (result.type == ImportExportManager.NOT_SUPPORTED || result.data?.isNotEmpty() == true) {
          handleImportResult(result)
        } else {
          ToastWrapper.showToast(R.string.import_error)
        }
      }
    }
  }

  override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    super.onActivityResult(requestCode, resultCode, data)
    // The category comes from the extra_category extra; with a null intent it stays null and is
    // passed on as null.
    if (requestCode == SELECT_CATEGORY) {
      val category = data?.getStringExtra("extra_category")
      importSelectedItems(category)
    }
  }

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // The cast throws ClassCastException if the host doesn't implement ExportImportView.
    activityRef = WeakReference(context as ExportImportView?)
  }

  override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
  ): View? {
    val view = inflater.inflate(R.layout.import_fragment, container, false)
    initViews(view)
    AnalyticsWrapper.getAnalyticsWrapper().sendView("ImportDataFragment")
    return view
  }

  /**
   * Parses a content uri with the same branching as handleFileFromIntent, then hands the result to
   * handleImportResult on the main thread.
   */
  fun onFileSelected(uri: Uri?) {
    lifecycleScope.launch {
      val result = ImportExportManager.importDataFromUri(LocationTestApplication.app, uri)
      withContext(Dispatchers.Main) {
        if (result.type == ImportExportManager.NOT_SUPPORTED || result.data?.isNotEmpty() == true) {
          handleImportResult(result)
        } else {
          ToastWrapper.showToast(R.string.import_error)
        }
      }
    }
  }

  override fun onPause() {
    super.onPause()
    activityRef!!.clear()
    if (adapter != null) {
      // Detaches the selection listener and the adapter's subscriptions while paused; onResume
      // registers the listener again.
      adapter!!.clearListener()
      adapter!!.clearSubscriptions()
    }
  }

  override fun onResume() {
    super.onResume()
    activityRef = WeakReference(activity as ExportImportView?)
    if (adapter != null) {
      adapter!!.registerListener(this)
    }
  }

  override fun onSelectedItemsChanged(numberItems: Int) {
    // Adapter callback: a count of 0 disables the import button and any count above 0, such as 3,
    // enables it.
    importData!!.setEnabled(numberItems > 0)
  }

  companion object {
    /**
     * Request code that ties the category dialog's result back to onActivityResult.
     */
    private const val SELECT_CATEGORY = 11111
    @JvmStatic
    fun onNavigateBackClick(fragment: ImportDataFragment, v: View) {
      val activity = fragment.activity
      activity?.onBackPressed()
    }

    @JvmStatic
    fun onOpenFileClick(fragment: ImportDataFragment, view: View) {
      fragment.performFileSearch()
    }

    @JvmStatic
    fun onShowCategoryDialogClick(fragment: ImportDataFragment, v: View) {
      if (fragment.adapter != null) {
        val activity = fragment.activityRef!!.get()
        if (activity != null) {
          val category = ImportDialogFragment.getInstance(fragment.adapter!!.selectedItems.size)
          // Sets this fragment as the target so the dialog's result can return through
          // onActivityResult with SELECT_CATEGORY.
          category.setTargetFragment(fragment, SELECT_CATEGORY)
          activity.showDialog(category)
        }
      }
    }

    /**
     * Select all and clear selection toggle every row through changeSelection; other items return
     * false so the toolbar doesn't consume them.
     */
    private fun onToolbarMenuItemClick(fragment: ImportDataFragment, item: MenuItem): Boolean {
      return when (item.itemId) {
        R.id.action_select_all -> {
          fragment.adapter?.changeSelection(true)
          true
        }

        R.id.action_clear_selection -> {
          fragment.adapter?.changeSelection(false)
          true
        }

        else -> {
          false
        }
      }
    }
  }
}
