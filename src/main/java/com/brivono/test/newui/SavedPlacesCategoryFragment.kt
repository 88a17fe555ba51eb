/*
 * Shows a list of saved places for one category, for all places, or for pinned places only, chosen
 * by the arguments the companion factories set. The host context must implement
 * ISavedPlacesCategoryFragment. onAttach keeps a weak reference to it and reads the current
 * location, and onCreateView passes that location, the category name and the pinned flag to
 * SavedPlacesAdapter. The adapter calls back through IPlacesAdapter for clicks, edits, sharing and
 * deletes, which go on to the host or to the PlaceManager singleton. onResume registers this
 * fragment as the adapter's listener and reloads, while onPause clears the adapter's data.
 */
package com.brivono.test.newui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.appcompat.app.AppCompatDialogFragment
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.crashlytics.android.Crashlytics
import com.google.android.material.snackbar.Snackbar
import com.brivono.test.R
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.newui.model.RefreshEvent
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.ui.adapters.SavedPlacesAdapter
import com.example.sharedlogic.util.SettingsWrapper
import com.brivono.test.utils.AnalyticsHelper
import com.brivono.test.utils.AnalyticsWrapper
import com.brivono.test.utils.DialogHelper
import com.brivono.test.utils.Utils
import com.brivono.test.widget.PinnedItemsWidgetProvider

import java.lang.ref.WeakReference

import kotlin.coroutines.CoroutineContext
import kotlin.jvm.JvmStatic

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class SavedPlacesCategoryFragment : Fragment(), SavedPlacesAdapter.IPlacesAdapter,
    ISavedPlacesEvent {

    /**
     * The host context must implement this. onAttach casts the context to it, so attaching to any
     * other context throws ClassCastException.
     */
    interface ISavedPlacesCategoryFragment {
        fun getCurrentLocation(): LocationObject?
        fun onPlaceSelected(locationObject: LocationObject)
        fun copyAddress(locationObject: LocationObject)
        fun copyCoordinates(locationObject: LocationObject)
        fun streetView(locationObject: LocationObject)
        fun initToolbar(fragmentType: Int)
        fun displayCategory(name: String)
        fun showPlaceEditDialog(
            locationObject: LocationObject,
            placeSetInterface: DialogHelper.IPlaceIntefrace
        )

        fun refreshTabs()
        fun showDialog(fragment: AppCompatDialogFragment)
    }

    /**
     * Both views are set in onCreateView. Callbacks that reach them before the view exists, such
     * as showEmptyview, would throw.
     */
    lateinit var placesList: RecyclerView
    lateinit var emptyMessageView: TextView

    /**
     * Stays null until onCreateView builds it. refreshData, onResume, onActionbarEvent and the
     * edit and undo paths dereference it with !!, so they must not run before then.
     */
    var placesAdapter: SavedPlacesAdapter? = null
    /**
     * Read once in onAttach and given to the adapter at creation. Nothing shown here updates it
     * afterwards.
     */
    var mCurrentLocation: LocationObject? = null
    /**
     * A weak reference, so the fragment never keeps its host alive. get() can return null, which
     * most callers handle with a safe call.
     */
    var activityRef: WeakReference<ISavedPlacesCategoryFragment> = WeakReference(null)
    /**
     * Null means the list is not limited to one category. A null name skips showAddPlacesDialog
     * and analytics reports an all-places or pinned screen.
     */
    var categoryName: String? = null
    /**
     * Every coroutine launched from scope is a child of this job. onDestroy cancels it.
     */
    private val job = Job()
    /**
     * Main is the default dispatcher for scope. The getter runs once, when scope is built at
     * construction.
     */
    private val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main

    val scope = CoroutineScope(coroutineContext)

    override fun onDestroy() {
        super.onDestroy()
        // Cancelling the job cancels every coroutine started from scope, such as pending category
        // saves. Any launch made from scope after destroy does not run.
        job.cancel()
    }

    /**
     * Does nothing when categoryName is null. The category must exist under that name when places
     * are chosen, because its lookup result is dereferenced with !!.
     */
    fun showAddPlacesDialog() {
        categoryName?.also {
            DialogHelper.showSelectPlacesDialog(activity as Activity,
                PlaceManager.getInstance().getCategoryByName(it),
                object : DialogHelper.IPlacesSelection {
                    override fun onPlacesSelected(selected: List<LocationObject>) {
                        val category = PlaceManager.getInstance().getCategoryByName(it)
                        for (locationObject in selected) {
                            PlaceManager.getInstance()
                                .addPlaceToCategory(locationObject, categoryName)
                        }
                        // The category's list is replaced by a copy of the selection, so places
                        // that were in it but not selected drop out of that list.
                        category!!.locationObjects = ArrayList(selected)
                        PlaceManager.getInstance().saveCategory(category)
                        // Runs on the IO dispatcher through scope, so it is cancelled if the
                        // fragment is destroyed first. refreshData below runs at once and does not
                        // wait for it.
                        scope.launch(Dispatchers.IO) {
                            PlaceManager.getInstance().saveCategoriesState()
                        }
                        refreshData()
                    }

                })
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityRef = WeakReference(context as ISavedPlacesCategoryFragment)
        // Requires the host to still be present. getCurrentLocation may return null, and the
        // adapter then receives null.
        mCurrentLocation = activityRef.get()!!.getCurrentLocation()
    }

    override fun onPause() {
        super.onPause()
        // The list is emptied while the fragment is paused and rebuilt by refreshData in onResume.
        placesAdapter?.clearData()
    }

    override fun onItemClick(item: LocationObject) {
        AnalyticsHelper.showPlaceEvent("saved_place_click")
        item.secondType = 11
        activityRef.get()?.apply {
            onPlaceSelected(item)
        }
    }

    /**
     * When the dialog reports a save, the row is updated if the saved place still lists this
     * category, or if this fragment has no category. Otherwise the row leaves this list.
     */
    override fun onEditClick(item: LocationObject) {
        activityRef.get()?.showPlaceEditDialog(
            item,
            object : DialogHelper.IPlaceIntefrace {
                override fun onPlaceSaved(locationObject: LocationObject) {
                    if (locationObject.selectedCategories
                            .contains(categoryName) || categoryName == null
                    ) {
                        placesAdapter!!.itemChanged(locationObject)
                    } else {
                        placesAdapter!!.removeItem(locationObject)
                    }
                    PlaceManager.getInstance().savePlace(item)
                }
            }
        )
    }

    override fun copyAddress(locationObject: LocationObject) {
        activityRef.get()?.copyAddress(locationObject)
    }

    override fun copyCoordinates(locationObject: LocationObject) {
        activityRef.get()?.copyCoordinates(locationObject)
    }

    override fun streetView(locationObject: LocationObject) {
        activityRef.get()?.streetView(locationObject)
    }

    /**
     * Sharing needs both the host reference and an attached activity. An exception from building
     * or starting the share intent, for example no app to handle it, is logged to Crashlytics and
     * not rethrown.
     */
    override fun sharePlace(locationObject: LocationObject) {
        if (activityRef.get() != null && activity != null) {
            try {
                activity!!.startActivity(Utils.createShareIntentNew(locationObject, LocationTestApplication.app))
            } catch (ex: Exception) {
                Crashlytics.logException(ex)
            }
        }
    }

    /**
     * Text is cleared only when an adapter exists and holds data. A null adapter or an empty one
     * shows the placeholder string.
     */
    override fun showEmptyview() {
        if (placesAdapter != null && !placesAdapter!!.isDataEmpty) {
            emptyMessageView.text = ""
        } else {
            emptyMessageView.setText(R.string.places_list_empty)
        }
    }

    /**
     * The place leaves PlaceManager at once. Undo adds it back and reinserts the removed row data
     * into the adapter, then recomputes the empty message.
     */
    override fun itemDeleteClicked(itemToDelete: SavedPlacesAdapter.RemovedItemData) {
        PlaceManager.getInstance().removePlace(itemToDelete.locationObject)
        showEmptyview()
        Snackbar.make(placesList, R.string.place_deleted, Snackbar.LENGTH_LONG)
            .setAction(R.string.undo) {
                PlaceManager.getInstance().addPlace(itemToDelete.locationObject)
                placesAdapter!!.insertItem(itemToDelete)
                showEmptyview()
            }.apply {
                addCallback(object : Snackbar.Callback() {
                    override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                        super.onDismissed(transientBottomBar, event)
                        // Removal from all categories and the widget update wait until the
                        // snackbar is gone, and are skipped after Undo. They run on the IO
                        // dispatcher so disk work stays off the main thread.
                        if (event != DISMISS_EVENT_ACTION) CoroutineScope(Dispatchers.IO).launch {
                            PlaceManager.getInstance()
                                .removePlaceFromAllCategories(itemToDelete.locationObject)
                            PinnedItemsWidgetProvider.updateWidgets()
                        }
                    }
                })
            }.show()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container:
        ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.saved_places_category_fragment, container, false)
        // getInstance supplies only the category key and getInstanceForAllPlaces only the pinned
        // key, so the other value keeps its default here. A null name from getInstance still
        // passes containsKey and leaves categoryName null.
        var showPinOnly = false
        arguments?.apply {
            if (containsKey(EXTRA_CATEGORY_NAME)) {
                categoryName = getString(EXTRA_CATEGORY_NAME)
            }
            if (containsKey(EXTRA_IS_PINNED)) {
                showPinOnly = getBoolean(EXTRA_IS_PINNED)
            }
        }

        emptyMessageView = view.findViewById(R.id.empty_view)

        // A new adapter is built each time the view is created, replacing any earlier one.
        placesAdapter =
            SavedPlacesAdapter(this, activity, mCurrentLocation, categoryName, showPinOnly)

        placesList = view.findViewById(R.id.places_list)
        placesList.setHasFixedSize(true)
        val llm = LinearLayoutManager(activity)
        placesList.layoutManager = llm
        placesList.adapter = placesAdapter
        // Swipe-to-delete is attached only outside pinned-only mode, so pinned lists cannot be
        // swiped away.
        if (!showPinOnly) {
            // No drag directions and swipes in either horizontal direction. onMove returns false
            // because dragging is never enabled.
            ItemTouchHelper(object : ItemTouchHelper.SimpleCallback(
                0,
                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
            ) {
                override fun onMove(
                    recyclerView: RecyclerView,
                    viewHolder: RecyclerView.ViewHolder,
                    target: RecyclerView.ViewHolder
                ): Boolean {
                    return false
                }

                override fun onSwiped(viewHolder: RecyclerView.ViewHolder, swipeDir: Int) {
                    // Remove swiped item from list
                    val position = viewHolder.adapterPosition
                    // NO_POSITION means the holder no longer maps to an adapter row. Removing at
                    // that index would hit the wrong item or fail.
                    if (position == RecyclerView.NO_POSITION) return
                    // Returns null when nothing is removed. In that case there is no PlaceManager
                    // change and no snackbar.
                    val item = placesAdapter!!.removeItem(position)
                    item?.also { removedItem ->
                        PlaceManager.getInstance().removePlace(removedItem.locationObject)
                        // Anchored to this fragment's root view, unlike itemDeleteClicked, which
                        // uses the list.
                        Snackbar.make(view, R.string.place_deleted, Snackbar.LENGTH_LONG)
                            .setAction(R.string.undo) {
                                PlaceManager.getInstance().addPlace(removedItem.locationObject)
                                placesAdapter!!.insertItem(removedItem)
                                // The restored item makes the list non-empty, so the empty text is
                                // cleared directly instead of through showEmptyview.
                                emptyMessageView.text = ""
                            }.apply {
                                addCallback(object : Snackbar.Callback() {
                                    override fun onDismissed(
                                        transientBottomBar: Snackbar,
                                        event: Int
                                    ) {
                                        super.onDismissed(transientBottomBar, event)
                                        // This fresh IO scope is not a child of job, so onDestroy
                                        // does not cancel this cleanup. As with button deletes, it
                                        // is skipped only when Undo dismissed the snackbar.
                                        if (event != DISMISS_EVENT_ACTION) CoroutineScope(Dispatchers.IO).launch {
                                            PlaceManager.getInstance()
                                                .removePlaceFromAllCategories(removedItem.locationObject)
                                            PinnedItemsWidgetProvider.updateWidgets()
                                        }
                                    }
                                })
                            }.show()
                    }
                }
            }).attachToRecyclerView(placesList)
        }

        // Category fragments report CategoryScreen. Without a category, pinned-only reports
        // BookmarkedPlaces and otherwise AllPlacesScreen.
        if (categoryName == null) {
            if (showPinOnly) {
                AnalyticsWrapper.getAnalyticsWrapper().sendView("BookmarkedPlaces")
            } else {
                AnalyticsWrapper.getAnalyticsWrapper().sendView("AllPlacesScreen")
            }
        } else {
            AnalyticsWrapper.getAnalyticsWrapper().sendView("CategoryScreen")
        }
        return view
    }

    /**
     * Action type 2 re-sorts by the stored sort setting, 1 filters by the event's query, and other
     * values change nothing. The event is recycled in every case, so callers must not use it after
     * this returns.
     */
    override fun onActionbarEvent(eventData: RefreshEvent) {
        when (eventData.actionType) {
            2 -> {
                placesAdapter!!.sort(SettingsWrapper.getSortType())
            }
            1 -> {
                placesAdapter!!.filter(eventData.searchQuery)
            }
        }
        eventData.recycle()
    }

    override fun refreshData() {
        placesAdapter!!.refresh()
    }

    override fun onResume() {
        super.onResume()
        // Registered on every resume, pairing with the clearData in onPause before the list
        // reloads.
        placesAdapter!!.registerListener(this)
        refreshData()
    }

    companion object {
        /**
         * These keys are private, so only the two factories below set the arguments onCreateView
         * reads.
         */
        private const val EXTRA_CATEGORY_NAME = "extra_cat_name"
        private const val EXTRA_IS_PINNED = "is_pinned_items"
        @JvmStatic
        fun getInstance(categoryName: String?): Fragment {
            val savedPlacesCategoryFragment = SavedPlacesCategoryFragment()
            val bundle = Bundle()
            bundle.putString(EXTRA_CATEGORY_NAME, categoryName)
            savedPlacesCategoryFragment.arguments = bundle
            return savedPlacesCategoryFragment
        }

        @JvmStatic
        fun getInstanceForAllPlaces(isPinnedItems: Boolean): Fragment {
            val savedPlacesCategoryFragment = SavedPlacesCategoryFragment()
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_IS_PINNED, isPinnedItems)
            savedPlacesCategoryFragment.arguments = bundle
            return savedPlacesCategoryFragment
        }
    }
}
