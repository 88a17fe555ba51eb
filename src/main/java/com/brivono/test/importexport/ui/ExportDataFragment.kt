/*
 * Shows the stored places in a selectable, searchable list and exports the chosen ones to a file.
 * Each onResume loads places from PlaceManager on the IO dispatcher and hands them to setData. On
 * first use setData creates ImportExportAdapter; after that it only swaps the adapter's dataset,
 * then matches the toolbar actions to the data. Selection changes come back through
 * onSelectedItemsChanged to enable the export button, which opens ExportDialogFragment; that
 * dialog's result arrives in onActivityResult and starts exportData. The host is reached through a
 * weak reference to ExportImportView that onAttach and onResume set and onPause clears. initViews
 * must run in onCreateView before setData, because the lateinit views are assigned there.
 */
package com.brivono.test.importexport.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.util.Log
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.common.internal.strings.CommonStringConstants
import com.google.android.material.button.MaterialButton
import com.brivono.test.R
import com.brivono.test.importexport.ImportExportAdapter
import com.brivono.test.importexport.ImportExportManager
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.views.Toolbarfixutils
import com.brivono.test.utils.AnalyticsEvents
import com.brivono.test.utils.AnalyticsWrapper
import com.brivono.test.utils.ToastWrapper
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.lang.ref.WeakReference
import com.brivono.test.newui.model.RefreshEvent

/**
 * Registers itself as the adapter's listener so that selection counts can drive the export button.
 */
class ExportDataFragment : Fragment() , ImportExportAdapter.ImportExportAdapterContract {

    /**
     * Cleared in onPause and rebuilt in onResume, so readers go through get() and must handle
     * null; showExportDialogFragment falls back to getActivity when it is empty.
     */
    private var activityRef: WeakReference<ExportImportView?>? = null

    private var adapter: ImportExportAdapter? = null

    private lateinit var locationsList: RecyclerView
    private lateinit var exportSelection: MaterialButton
    private lateinit var emptyView: TextView
    /**
     * Menu items are assigned in initViews, and setData toggles their visibility only through safe
     * calls.
     */
    private var searchMenuItem: MenuItem? = null
    private var selectAllMenu: MenuItem? = null
    private var selectCollectionMenu: MenuItem? = null
    private var unselectCollectionMenu: MenuItem? = null
    private var clearSelectionMenu: MenuItem? = null
    private var itemsSelectedLabel: TextView? = null

    private fun initViews(view: View){
        locationsList = view.findViewById(R.id.locations_listview)
        locationsList.layoutManager = LinearLayoutManager(activity)
        exportSelection = view.findViewById(R.id.export_data)
        emptyView = view.findViewById(R.id.empty_view)
        itemsSelectedLabel = view.findViewById(R.id.selected_label)
        val toolbar= view.findViewById<Toolbar>(R.id.toolbar)
        Toolbarfixutils.handleWindowInsets(toolbar, applyTop = true)
        toolbar.inflateMenu(R.menu.export_menu)
        val menu = toolbar.menu

        searchMenuItem = menu.findItem(R.id.action_searchview)
        clearSelectionMenu = menu.findItem(R.id.action_clear_selection)
        selectAllMenu = menu.findItem(R.id.action_select_all)
        selectCollectionMenu = menu.findItem(R.id.action_select_collection)
        unselectCollectionMenu = menu.findItem(R.id.action_exclude_collection)



        // The action view is cast nullably, so a missing search item or action view leaves search
        // without a listener.
        val searchView = searchMenuItem?.actionView as SearchView?
        searchView?.setOnQueryTextListener(object : SearchView.OnQueryTextListener {
            // Submitting adds nothing because the list is already filtered on each text change;
            // returning true marks the event handled.
            override fun onQueryTextSubmit(query: String): Boolean {
                return true
            }

            override fun onQueryTextChange(newText: String): Boolean {
                val correctEvent = RefreshEvent.newQueryEvent(newText)
                correctEvent.searchQuery = newText
                correctEvent.actionType = 1
                // Filtering runs on every text change; before setData creates an adapter, the
                // query is ignored.
                this@ExportDataFragment.adapter?.filter(newText)
                return true
            }
        })

        // Returns true for the four handled actions and false for any other item, so the toolbar
        // can process that item normally.
        toolbar.setOnMenuItemClickListener { item: MenuItem ->
            when (item.itemId) {
                R.id.action_select_all -> {
                    adapter?.changeSelection(true)
                    true
                }

                R.id.action_clear_selection -> {
                    adapter?.changeSelection(false)
                    true
                }

                R.id.action_select_collection -> {
                    val activity = activityRef?.get()
                    if (activity != null) {
                        // The chosen collection comes back to onActivityResult under
                        // INCLUDE_COLLECTION_REQ; if the host is not reachable, no dialog is shown
                        // but the click still counts as handled.
                        val selectCollectionDialog = CategoryFilterDialog()
                        selectCollectionDialog.setTargetFragment(this@ExportDataFragment, INCLUDE_COLLECTION_REQ)
                        activity.showDialog(selectCollectionDialog)
                    }
                    true
                }

                R.id.action_exclude_collection -> {
                    val activity = activityRef?.get()
                    if (activity != null) {
                        // Same dialog as the include action; only the request code differs, and
                        // that code decides whether onActivityResult selects or excludes the
                        // collection.
                        val unselectCollectionDialog = CategoryFilterDialog()
                        unselectCollectionDialog.setTargetFragment(this@ExportDataFragment, EXCLUDE_COLLECTION_REQ)
                        activity.showDialog(unselectCollectionDialog)
                    }
                    true
                }

                else -> false
            }
        }

        toolbar.setNavigationOnClickListener {
                    activity?.onBackPressed()
        }

        exportSelection.setOnClickListener {
            // Does nothing until the list has an adapter and the host is reachable, for example
            // before the first load finishes.
            if (adapter != null && activityRef?.get() != null) {
                showExportDialogFragment()
            }
        }
    }

    /**
     * The first non-null list creates the adapter and registers this fragment as its listener; a
     * null list leaves the adapter null so a later call can try again. Once the adapter exists, a
     * non-null list replaces its full dataset and a null one leaves it unchanged.
     */
    internal fun setData(data: List<LocationObject?>?) {
        if (adapter == null) {
            val context = activity
            if (context != null) {
                adapter = if (data != null) ImportExportAdapter(context,  data) else null
                locationsList.adapter = adapter
                adapter?.registerListener(this)
            }
        } else {
            if (data != null) {
                adapter?.setmFullDataset(data)
            }
        }
        // An empty list counts as no data: with 0 places the search, select-all and clear actions
        // are hidden and the empty text is shown, although the adapter still exists.
        val hasData = data != null && data.isNotEmpty()
        if (hasData) {
            searchMenuItem?.isVisible = true
        } else {
            searchMenuItem?.isVisible = false
        }
        // Enabled only when the adapter reports a selection; with no adapter the comparison with
        // true yields false.
        exportSelection.setEnabled(this.adapter?.hasSelectedItems() == true)
        selectAllMenu?.isVisible = hasData
        clearSelectionMenu?.isVisible = hasData
        // Collection actions appear only when there are places and PlaceManager has at least one
        // category.
        if (hasData && !PlaceManager.getInstance().getCategories().isEmpty()) {
            selectCollectionMenu?.isVisible = true
            unselectCollectionMenu?.isVisible = true
        } else {
            selectCollectionMenu?.isVisible = false
            unselectCollectionMenu?.isVisible = false
        }
        emptyView.setText(if (!hasData) getString(R.string.places_list_empty) else CommonStringConstants.emptyText)
    }


    /**
     * Adapter callback: a count of 0 disables the button and any positive count enables it.
     */
    override fun onSelectedItemsChanged(numberOfItems: Int) {
        exportSelection.setEnabled(numberOfItems > 0)
    }

    fun onPermissionGranted() {
        showExportDialogFragment()
    }

    /**
     * Prefers the weak reference; when it has been cleared, re-reads the host from getActivity and
     * stores a new reference. A host that is not an ExportImportView means no dialog is shown.
     */
    private fun showExportDialogFragment() {
        var activity = if (activityRef != null) activityRef!!.get() else null
        if (activity == null) {
            activity = getActivity() as? ExportImportView
            if (activity != null) {
                activityRef = WeakReference(activity)
            }
        }
        if (activity != null) {
            val exportDialogFragment = ExportDialogFragment()
            // 1211 is the request code answered by the export dialog
            exportDialogFragment.setTargetFragment(this, 1211)
            activity.showDialog(exportDialogFragment)
        }
    }

    /**
     * Returns early, without showing progress, when there is no adapter, no selection list or no
     * reachable host. The export runs on the IO dispatcher inside the view lifecycle scope, so it
     * is cancelled when the view is destroyed.
     */
    private fun exportData(exportType: Int, filename: String) {
        if (adapter == null) {
            return
        }
        val selectedItems = adapter?.getSelectedItems() ?: return
        val ref = activityRef?.get() ?: return

        ref.showProgress()
        this.viewLifecycleOwner.lifecycleScope.launch {
            try {
                val res = withContext(Dispatchers.IO) {
                    ImportExportManager.export(
                        selectedItems,
                        filename,
                        exportType
                    )
                }
                ref.hideProgress()
                // A null result shows the error toast and leaves the coroutine, so neither the
                // result dialog nor statistics follow; progress is already hidden at this point.
                ref.showDialog(ExportResultDialogFragment.createInstance(res ?: run {
                    ToastWrapper.showToast(R.string.export_error)
                    return@launch
                }))
                // Statistics are sent only after a successful export, with the number of selected
                // items and the type mapped from the integer code.
                AnalyticsEvents.sendNewExportStatistics(
                    selectedItems.size,
                    ImportExportManager.getTypeForInt(
                        exportType
                    )
                )
            } catch (e: Exception) {
                ref.hideProgress()
                // Cancellation from the lifecycle scope hides progress silently; any other
                // exception is logged and shown as the export error toast.
                if (e !is CancellationException) {
                    Log.e("ExportDataFragment", "Export failed", e)
                    ToastWrapper.showToast(R.string.export_error)
                }
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK is ignored, whatever the request code.
        if (resultCode != Activity.RESULT_OK) {
            return
        }

        when (requestCode){
            1211 ->{
                // If the intent is null or has no file type, type 1 is used.
                val exportType = data?.getIntExtra("extra_filetype", 1) ?: 1
                val filename = data?.getStringExtra("extra_filename")
                // The export dialog is expected to always supply a file name; a missing one throws
                // NullPointerException here.
                exportData(exportType, filename!!)
            }

            INCLUDE_COLLECTION_REQ -> {
                        val result = data?.getStringExtra("extra_collection_name")
                        // The collection name is null if the extra is absent, and it is passed to
                        // the adapter unchanged.
                        adapter?.selectCollection(result)
                    }

            EXCLUDE_COLLECTION_REQ -> {
                val result = data?.getStringExtra("extra_collection_name")
                adapter?.excludeCollection(result)

            }
        }

    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The host must implement ExportImportView; any other non-null context makes this cast
        // throw ClassCastException.
        activityRef = WeakReference(context as ExportImportView?)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.export_fragment, container, false)
        initViews(view)
        AnalyticsWrapper.getAnalyticsWrapper().sendView("ExportDataFragment")
        return view
    }

    override fun onPause() {
        super.onPause()
        // Dropping the host reference and the adapter listener stops callbacks while paused;
        // onResume restores both.
        activityRef?.clear()
        adapter?.clearListener()
        adapter?.clearSubscriptions()
    }

    override fun onResume() {
        super.onResume()

        val activity = getActivity() as ExportImportView?
        this.activityRef = WeakReference(activity)
        if (activity != null) {
            activity.showProgress()
            // Places are reloaded on every resume, so returning to the screen refreshes the list
            // through setData. A failed load hides progress and leaves the list as it was.
            this.viewLifecycleOwner.lifecycleScope.launch {
                try {
                    val places = withContext(Dispatchers.IO) {
                        PlaceManager.getInstance().getPlaces()
                    }
                    activity.hideProgress()
                    setData(places)
                } catch (e: Exception) {
                    activity.hideProgress()
                }
            }
        }

        // Re-registers the listener that onPause removed; on the first resume the adapter does not
        // exist yet, and setData registers it once the first load finishes.
        adapter?.registerListener(this)
    }

    companion object {

        /**
         * Request codes that tell onActivityResult which collection dialog answered; they must
         * differ from each other and from the export dialog's 1211.
         */
        private const val INCLUDE_COLLECTION_REQ = 3333
        private const val EXCLUDE_COLLECTION_REQ = 4444
    }

}
