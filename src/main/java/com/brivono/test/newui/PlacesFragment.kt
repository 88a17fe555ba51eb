/*
 * Shows a list of saved places, either one category, the pinned set or all places, and routes each
 * row action from PlaceListAdapter to PlaceManager or to the host activity. onAttach captures the
 * host and its current location before onCreateView builds the adapter with that location.
 * onResume registers this fragment as the adapter's listener and refreshes, and onPause clears the
 * adapter's data, so the list is reloaded each time the fragment returns. A deleted place is
 * removed at once and offered back through a snackbar Undo. If the snackbar closes without Undo,
 * the place is removed from all categories on the IO dispatcher and the pinned widgets are
 * updated.
 */
package com.brivono.test.newui

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.datatransport.runtime.util.Bt.VydJcZOgBgR
import com.google.android.material.snackbar.Snackbar
import com.brivono.test.R
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.places.PlaceManager
import com.brivono.test.ui.LocationTestApplication
import com.brivono.test.ui.adapters.PlaceItemListener
import com.brivono.test.ui.adapters.PlaceListAdapter
import com.brivono.test.ui.adapters.PlaceListAdapter.ItemPositions
import com.brivono.test.utils.AnalyticsEvents
import com.brivono.test.utils.AnalyticsWrapper
import com.brivono.test.utils.DialogHelper
import com.brivono.test.utils.Utils
import com.brivono.test.utils.PlaceSaveListener
import com.brivono.test.utils.PlacesSelectListener
import com.brivono.test.widget.PinnedItemsWidgetProvider
import kotlin.coroutines.CoroutineContext
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import events.ActionEvent

class PlacesFragment : Fragment(), ActionbarEventListener, PlaceItemListener {
    private var mCurrentLocation: LocationObject? = null
    var placesAdapter: PlaceListAdapter? = null
    lateinit var emptyMessageView: TextView
    lateinit var placesList: RecyclerView
    var categoryName: String? = null
    /**
     * The host is held weakly, so calls through it use ?. and are skipped once it is gone.
     * onAttach is the exception: it needs the context to implement PlacesHost and throws
     * ClassCastException otherwise.
     */
    private var activityRef: WeakReference<PlacesHost> = WeakReference(null)
    private val job = Job()
    private val coroutineContext: CoroutineContext
        get() = job + Dispatchers.Main
    /**
     * scope is built once from job and Dispatchers.Main. Cancelling job in onDestroy cancels every
     * coroutine launched in scope, including the IO save in showAddPlacesDialog, which overrides
     * only the dispatcher.
     */
    val scope = CoroutineScope(coroutineContext)
    /**
     * Receive an Actionbar event and filter or sort the list
     */
    override fun onActionbarEvent(eventData: ActionEvent) {
        // actionType 1 filters by searchQuery and 2 re-sorts; any other value is ignored. The
        // adapter exists only after onCreateView, otherwise the !! throws.
        when (eventData.actionType) {
            1 -> {
                placesAdapter!!.filter(eventData.searchQuery)
            }
            2 -> {
                placesAdapter!!.sortList()
            }
        }
        // eventData is recycled for every type, including ones that are ignored.
        eventData.recycle()
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        activityRef = WeakReference(context as PlacesHost)
        // currentLocation is read once here, and the adapter created in onCreateView receives this
        // value.
        mCurrentLocation = activityRef.get()!!.currentLocation
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.saved_places_category_fragment, container, false)
        val extras = arguments
        // Without arguments the fragment shows all places, not the pinned list, and categoryName
        // stays null.
        var isPinnedList = false
        if (extras != null) {
            if (extras.containsKey(EXTRA_CATEGORY_NAME)) {
                categoryName = extras.getString(EXTRA_CATEGORY_NAME)
            }
            if (extras.containsKey(EXTRA_IS_PINNED)) {
                isPinnedList = extras.getBoolean(EXTRA_IS_PINNED)
            }
        }
        emptyMessageView = rootView.findViewById(R.id.empty_view)
        // The adapter gets the location captured in onAttach and both argument values.
        placesAdapter = PlaceListAdapter(this, activity, mCurrentLocation, categoryName, isPinnedList)
        placesList = rootView.findViewById(R.id.places_list)
        placesList.layoutManager = LinearLayoutManager(activity)
        placesList.adapter = placesAdapter

        if (!isPinnedList) {
            // the swipe callback is created but not attached to the list
            SwipeDeleteCallback(this, rootView)
        }
        // A null category with the pinned flag reports "BookmarkedPlaces", and a null category
        // without it reports "AllPlacesScreen". Any category reports "CategoryScreen", whatever
        // the pinned flag is.
        if (categoryName == null) {
            if (isPinnedList) {
                AnalyticsWrapper.getAnalyticsWrapper().sendView("BookmarkedPlaces")
            } else {
                AnalyticsWrapper.getAnalyticsWrapper().sendView("AllPlacesScreen")
            }
        } else {
            AnalyticsWrapper.getAnalyticsWrapper().sendView("CategoryScreen")
        }
        return rootView
    }

    /**
     * Register listener and refresh the list on resume
     */
    override fun onResume() {
        super.onResume()
        placesAdapter!!.registerListener(this)
        refreshData()
    }

    override fun onPause() {
        super.onPause()
        // The null check lets onPause run even if onCreateView never created the adapter.
        if (placesAdapter != null) {
            placesAdapter!!.clearData()
        }
    }

    override fun showEmptyview() {
        // The message is cleared only when the adapter exists and holds data. A missing adapter or
        // empty data shows places_list_empty.
        if (placesAdapter != null && !placesAdapter!!.isDataEmpty) {
            emptyMessageView.text = ""
        } else {
            emptyMessageView.setText(R.string.places_list_empty)
        }
    }

    override fun refreshData() {
        placesAdapter!!.refresh()
    }
    override fun itemDeleteClicked(itemToDelete: ItemPositions) {
        // The place leaves PlaceManager before the snackbar appears, so Undo has to add it back.
        PlaceManager.getInstance().removePlace(itemToDelete.locationObject)
        showEmptyview()
        val snackbar = Snackbar.make(placesList, R.string.place_deleted, Snackbar.LENGTH_LONG)
        // If locationObject is null, Undo only reinserts the row and adds nothing back to
        // PlaceManager.
        snackbar.setAction(R.string.undo) {
            val place = itemToDelete.locationObject
            if (place != null) {
                PlaceManager.getInstance().addPlace(place)
            }
            placesAdapter!!.insertItem(itemToDelete)
            showEmptyview()
        }
        snackbar.addCallback(object : Snackbar.Callback() {
            override fun onDismissed(transientBottomBar: Snackbar, event: Int) {
                super.onDismissed(transientBottomBar, event)
                // Undo restored the place, so its categories stay as they were.
                if (event == Snackbar.Callback.DISMISS_EVENT_ACTION) return
                // This runs on the IO dispatcher outside scope, so it also completes after the
                // fragment is destroyed.
                CoroutineScope(Dispatchers.IO).launch {
                    val place = itemToDelete.locationObject
                    if (place != null) {
                        PlaceManager.getInstance().removePlaceFromAllCategories(place)
                    }
                    PinnedItemsWidgetProvider.updateWidgets()
                }
            }
        })
        snackbar.show()
    }

    override fun copyAddress(locationObject: LocationObject) {
        activityRef.get()?.copyAddress(locationObject)
    }

    override fun copyCoordinates(locationObject: LocationObject) {
        activityRef.get()?.copyCoordinates(locationObject)
    }

    override fun onEditClick(item: LocationObject) {
        activityRef.get()?.showPlaceEditDialog(item, object : PlaceSaveListener {
            override fun onPlaceSaved(place: LocationObject) {
                // The row stays and is updated if the place still lists this category or the
                // fragment shows all places. Otherwise the row is removed. For example, unticking
                // "Work" while the "Work" list is shown drops the row. The place is saved in
                // either case.
                if (place.selectedCategories.contains(categoryName) || categoryName == null) {
                    placesAdapter!!.itemChanged(place)
                } else {
                    placesAdapter!!.removeItem(place)
                }
                PlaceManager.getInstance().savePlace(place)
            }
        })
    }

    override fun streetView(locationObject: LocationObject) {
        activityRef.get()?.streetView(locationObject)
    }

    override fun sharePlace(locationObject: LocationObject) {
        // Both the host and the activity must be present. Any exception from starting the share
        // intent, such as ActivityNotFoundException, is swallowed.
        if (activityRef.get() != null && activity != null) {
            try {
                requireActivity().startActivity(
                    Utils.createShareIntentNew(locationObject, LocationTestApplication.getApp())
                )
            } catch (e: Exception) {
            }
        }
    }

    override fun onItemClick(item: LocationObject) {
        AnalyticsEvents.showPlaceEvent("saved_place_click")
        item.secondType = 11
        // item is modified before it reaches the host, and nothing happens if the host is gone.
        activityRef.get()?.onPlaceSelected(item)
    }

    override fun onDestroy() {
        super.onDestroy()
        job.cancel()
    }

    fun showAddPlacesDialog() {
        // Only a category list can add places; the all-places and pinned lists ignore this call.
        if (categoryName != null) {
            val activity: Activity = this.activity as Activity
            val selectedCategory = PlaceManager.getInstance().getCategoryByName(categoryName!!)

            DialogHelper.showSelectPlacesDialog(
                activity,
                selectedCategory,
                object : PlacesSelectListener {
                    override fun onPlacesSelected(selected: List<LocationObject>) {
                        // Each selected place is added to the category. After that, the category's
                        // list is replaced by exactly the selection, so places that were not
                        // selected drop out of it. For example, a category holding A and B ends
                        // with B and C when B and C are selected.
                        val categoryByName = PlaceManager.getInstance().getCategoryByName(categoryName!!)
                        for (selectedPlace in selected) {
                            PlaceManager.getInstance()
                                .addPlaceToCategory(selectedPlace, categoryName!!)
                        }

                        categoryByName!!.locationObjects = ArrayList(selected)
                        PlaceManager.getInstance().saveCategory(categoryByName)
                        // The categories state is saved on IO within scope. refreshData below runs
                        // without waiting for this save.
                        scope.launch(Dispatchers.IO) {
                            PlaceManager.getInstance().saveCategoriesState()
                        }
                        refreshData()
                    }
                })
        }
    }

    companion object {
        private const val EXTRA_CATEGORY_NAME = "extra_cat_name"
        private const val EXTRA_IS_PINNED = "is_pinned_items"

        @JvmStatic
        fun getInstance(categoryName: String?): Fragment {
            val fragment: Fragment = PlacesFragment()
            val bundle = Bundle()
            bundle.putString(VydJcZOgBgR.ORiwBbNltkMuQH, categoryName)
            fragment.arguments = bundle
            return fragment
        }

        @JvmStatic
        fun getInstanceForAllPlaces(addPinned: Boolean): Fragment {
            val fragment: Fragment = PlacesFragment()
            val bundle = Bundle()
            bundle.putBoolean(EXTRA_IS_PINNED, addPinned)
            fragment.arguments = bundle
            return fragment
        }
    }
}
