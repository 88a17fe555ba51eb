/*
 * Backs a RecyclerView list of saved LocationObject places, loaded from PlaceManager as every
 * place, only pinned places, or one category's places, chosen once by the constructor arguments.
 * It keeps two lists: mFullDataSet holds every loaded place, and displayedDataSet holds what the
 * rows show after the last search query. Loading, filtering, sorting and async removal run as
 * coroutines in adapterScope on the main thread, with heavy steps moved to Dispatchers.Default.
 * Sorting always puts pinned places first, then orders by the sort type in SettingsWrapper. Row
 * clicks and menu actions go to a weakly held PlaceItemListener.
 */
package com.brivono.test.ui.adapters

import android.content.Context
import android.location.Location
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inspector.KjM.PBXY
import android.widget.ImageView
import android.widget.PopupMenu
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.model.LatLng
import com.google.maps.android.SphericalUtil
import com.brivono.test.R
import com.example.sharedlogic.models.LocationObject
import com.brivono.test.places.PlaceManager
import com.example.sharedlogic.util.SettingsWrapper
import com.brivono.test.utils.AnalyticsEvents
import com.brivono.test.utils.Utils
import java.lang.ref.WeakReference
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Adapter for lists of saved places: all places, pinned places or a single category
 */

class PlaceListAdapter(
    listener: PlaceItemListener,
    context: Context?,
    currentLocationObject: LocationObject?,
    private val categoryName: String?,
    pinnedOnly: Boolean
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * NORMAL_ITEM is the only view type; the SORT_* values are matched against
     * SettingsWrapper.getSortType(), and any other value, SORT_NONE included, sorts by name.
     */
    companion object {
        private const val NORMAL_ITEM = 1

        const val SORT_NAME = 1
        const val SORT_TYPE = 2
        const val SORT_DISTANCE = 3
        const val SORT_NONE = 4
    }

    /**
     * Set from pinnedOnly; when true, an item that gets unpinned is removed from this list instead
     * of re-sorted.
     */
    private val isPinnedItemsOnly: Boolean
    /**
     * A cold flow, so each collect in initData calls PlaceManager.getPlaces() again and emits one
     * fresh list.
     */
    private val placesFlow: Flow<List<LocationObject>>
    /**
     * Stays null when no current LocationObject was passed; then rows hide their distance, and
     * computeDistance and getDistance must not be reached.
     */
    private var currentLocation: LatLng? = null
    /**
     * Weak, so the adapter does not keep the listener alive; once it is collected, clicks and
     * empty-view callbacks are silently dropped until registerListener sets a new one.
     */
    private var listenerRef: WeakReference<PlaceItemListener>
    private val inflater: LayoutInflater
    /**
     * Read once at construction, so a later change to the unit setting shows only in a new
     * adapter.
     */
    private val metricSystem: Boolean
    /**
     * SupervisorJob keeps one failed coroutine from cancelling the others; clearData cancels the
     * whole scope, after which new launches on it do not run.
     */
    private val adapterScope: CoroutineScope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    /**
     * Case-insensitive name order, for example "apple" before "Banana" before "cherry".
     */
    private val nameComparator = Comparator<LocationObject> { o1, o2 ->
        if (o1 == o2) {
            0
        } else if (o1 == null) {
            -1
        } else if (o2 == null) {
            1
        } else {
            o1.name.compareTo(o2.name, ignoreCase = true)
        }
    }
    /**
     * Ascending numeric type, the same codes bindNormalItem maps to colours (0 food, 1 site, 2
     * shopping, 3 home).
     */
    private val typeComparator = Comparator<LocationObject> { o1, o2 ->
        if (o1 == o2) {
            0
        } else if (o1 == null) {
            -1
        } else if (o2 == null) {
            1
        } else {
            o1.type.compareTo(o2.type)
        }
    }
    /**
     * Asks PlaceManager each time whether an item is pinned; a pinned item sorts before an
     * unpinned one, and two items with the same pinned state compare equal so the main comparator
     * decides.
     */
    private val pinnedItemsComparator =
        Comparator<LocationObject> { o1, o2 -> if (o1 == o2) {
            0
        } else if (o1 == null) {
            // an actual instance o2 should always be bigger
            -1
        } else if (o2 == null) {
            1
        } else {
            val o1Pinned: Boolean =
                PlaceManager.getInstance().isItemPinned(o1)
            val o2Pinned: Boolean =
                PlaceManager.getInstance().isItemPinned(o2)
            if (o1Pinned == o2Pinned) {
                0
            } else if (o1Pinned) {
                -1
            } else {
                1
            }
        }
        }
    private var comparator: Comparator<LocationObject>? = null
    /**
     * Every loaded place; removeItem and insertItem keep it in step with displayedDataSet.
     */
    var mFullDataSet: MutableList<LocationObject> = mutableListOf()
    /**
     * The rows currently shown, indexed by adapter position; a filtered subset of mFullDataSet, or
     * a copy of it when there is no query.
     */
    var displayedDataSet: ArrayList<LocationObject> = ArrayList()
    /**
     * Kept so refresh and initData reapply the same search to freshly loaded data.
     */
    var lastQuery: String? = null
    /**
     * Built in init because it needs the constructor's currentLocationObject.
     */
    private val distanceComparator: Comparator<LocationObject>

    init {
        displayedDataSet = ArrayList()
        // With no current location every pair compares equal, and since Collections.sort is stable
        // the list keeps its previous order.
        distanceComparator = Comparator { o1, o2 ->
            if (o1 == o2) {
                0
            } else if (o1 == null) {
                -1
            } else if (o2 == null) {
                1
            } else if (currentLocationObject == null) {
                0
            } else {
                java.lang.Float.compare(
                    computeDistance(o1),
                    computeDistance(o2)
                )
            }
        }
        listenerRef = WeakReference(null)
        mFullDataSet = ArrayList()
        this.isPinnedItemsOnly = pinnedOnly
        listenerRef = WeakReference<PlaceItemListener>(listener)
        // A null context is passed straight to LayoutInflater.from, which needs a real context, so
        // callers must supply one before rows are created.
        inflater = LayoutInflater.from(context)
        this.metricSystem = SettingsWrapper.shouldUseMetricSystem()
        if (currentLocationObject != null) {
            this.currentLocation = currentLocationObject.location
        }

        // Built before the mode check below because initData collects it.
        placesFlow = flow {
            emit(PlaceManager.getInstance().getPlaces())
        }
        // Three load modes: a category name loads that category, no name with pinnedOnly loads
        // pinned items, otherwise every place comes through placesFlow; the first two then sort
        // and report the empty state.
        if (null == categoryName) {
            if (pinnedOnly) {
                adapterScope.launch {
                        mFullDataSet = ArrayList(PlaceManager.getInstance().getPinnedItems())
                        displayedDataSet = ArrayList(mFullDataSet)
                        sortList()
                        notifyEmptyView()
                    }
            } else {
                displayedDataSet = ArrayList()
                initData()
            }
        } else {
            adapterScope.launch {
                    mFullDataSet = ArrayList(
                        PlaceManager.getInstance().getPlacesForCategory(categoryName)
                    )
                    displayedDataSet = ArrayList(mFullDataSet)
                    sortList()
                    notifyEmptyView()
                }
        }
    }

    /**
     * PlaceManager toggles the pin and returns the new state; in pinned-only mode a now-unpinned
     * item is removed asynchronously, otherwise the list is re-sorted so the item moves into or
     * out of the pinned block.
     */
    private fun changePinnedState(locationObject: LocationObject) {
        val isPinned = PlaceManager.getInstance()
            .changePinnedState(locationObject)
        if (isPinnedItemsOnly) {
            // an item that is no longer pinned leaves this list
            if (!isPinned) {
                removeItem(locationObject)
            }
            return
        }
        sortList()
    }

    /**
     * Writes the distanceBetween result into a one-element array; throws if currentLocation is
     * null.
     */
    private fun computeDistance(locationObject: LocationObject): Float {
        val results = FloatArray(1)
        Location.distanceBetween(
            locationObject.location.latitude,
            locationObject.location.longitude,
            currentLocation!!.latitude,
            currentLocation!!.longitude,
            results
        )
        return results[0]
    }

    /**
     * For each emitted list: replaces the full set, reapplies lastQuery if there is one, redraws,
     * then queues sortList as its own coroutine, so unsorted data may show for one frame.
     */
    private fun initData() {

        adapterScope.launch {
                placesFlow.collect {
                    // Update View
                    mFullDataSet = ArrayList(it)
                    displayedDataSet = if (!TextUtils.isEmpty(lastQuery)) {
                        ArrayList(SearchFilter(lastQuery!!, mFullDataSet).execute())
                    } else {
                        ArrayList(mFullDataSet)
                    }
                    notifyDataSetChanged()
                    sortList()
                }
            }

    }

    /**
     * Replaces the weak reference; the previous listener gets no further callbacks.
     */
    fun registerListener(listener: PlaceItemListener) {
        listenerRef = WeakReference(listener)
    }

    /**
     * Checks the shown list, so a search with no matches also counts as empty.
     */
    fun isDataEmpty(): Boolean {
        return displayedDataSet.size == 0
    }

    /**
     * Builds the per-row overflow menu; the bookmark entry's title and icon reflect the item's
     * current pinned state at the moment the menu opens.
     */
    private fun showOverflow(locationObject: LocationObject, view: View) {
        val popup = PopupMenu(view.context, view)
        val inflater = popup.menuInflater
        val menu = popup.menu
        inflater.inflate(R.menu.saved_place_overflow, menu)

        // Bookmark title
        val bookmarkItem = menu.findItem(R.id.place_bookmark)
        if (PlaceManager.getInstance().isItemPinned(locationObject)) {
            bookmarkItem.setTitle(R.string.remove_from_bookmarks)
            bookmarkItem.setIcon(R.drawable.ic_bookmark_blue_grey_900_18dp)
        } else {
            bookmarkItem.setTitle(R.string.bookmark)
            bookmarkItem.setIcon(R.drawable.ic_bookmark_border_blue_grey_900_18dp)
        }

        // Reflection on the popup helper so the menu shows its icons
        try {
            // Looks for the field named mPopup and, if found, calls a method named by a constant
            // with true; any failure is swallowed, so the menu still opens, just without forced
            // icons.
            val fields = popup.javaClass.declaredFields
            for (field in fields) {
                if ("mPopup" == field.name) {
                    field.isAccessible = true
                    val menuPopupHelper = field[popup]
                    val classPopupHelper =
                        Class.forName(menuPopupHelper.javaClass.name)
                    val setForceIcons = classPopupHelper.getMethod(
                        PBXY.AgnInQKHJmmeO,
                        Boolean::class.javaPrimitiveType
                    )
                    setForceIcons.invoke(menuPopupHelper, true)
                    break
                }
            }
        } catch (e: Exception) {
        }
        // Each action logs an analytics event and then calls the listener; with no live listener
        // nothing is logged or done, and the click is still reported as handled.
        popup.setOnMenuItemClickListener { item ->
            val listener = listenerRef.get()
            if (listener != null) {
                when (item.itemId) {
                    R.id.place_share -> {
                        AnalyticsEvents.placeMenuItemClick("share", "from_list")
                        listener.sharePlace(locationObject)
                    }
                    // Removes by the item's current index and gives the listener the returned
                    // ItemPositions, which insertItem can use to put the item back.
                    R.id.place_remove -> {
                        AnalyticsEvents.placeMenuItemClick("delete", "from_list")
                        listener.itemDeleteClicked(
                            removeItem(
                                displayedDataSet.indexOf(
                                    locationObject
                                )
                            )
                        )
                    }
                    R.id.place_bookmark -> {
                        AnalyticsEvents.placeMenuItemClick("bookmark", "from_list")
                        changePinnedState(locationObject)
                    }
                    R.id.place_edit -> {
                        AnalyticsEvents.placeMenuItemClick("edit_place", "from_list")
                        listener.onEditClick(locationObject)
                    }
                    R.id.place_copy_coordinates -> {
                        AnalyticsEvents.placeMenuItemClick("copy_coordinates", "from_list")
                        listener.copyCoordinates(locationObject)
                    }
                    R.id.place_copy_address -> {
                        AnalyticsEvents.placeMenuItemClick("copy_address", "from_list")
                        listener.copyAddress(locationObject)
                    }
                    R.id.place_streetview -> {
                        AnalyticsEvents.placeMenuItemClick("streetview", "from_list")
                        listener.streetView(locationObject)
                    }
                    else -> {
                    }
                }
            }
            true
        }
        popup.show()
    }

    /**
     * Fills one row; empty or null address and description hide their views, and every view lookup
     * may be null, so each access is guarded.
     */
    private fun bindNormalItem(holder: ItemViewHolder, locationObject: LocationObject?) {
        if (locationObject == null) {
            return
        }
        if (locationObject.address != null && locationObject.address != null && locationObject.address!!.isNotEmpty()) {
            if (holder.address != null) {
                holder.address!!.visibility = View.VISIBLE
            }
            if (holder.address != null) {
                holder.address!!.text = locationObject.address
            }
        } else {
            if (holder.address != null) {
                holder.address!!.visibility = View.GONE
            }
        }
        if (locationObject.description != null && locationObject.description != null && locationObject.description!!.isNotEmpty()) {
            if (holder.content != null) {
                holder.content!!.visibility = View.VISIBLE
            }
            if (holder.content != null) {
                holder.content!!.text = locationObject.description
            }
        } else {
            if (holder.content != null) {
                holder.content!!.visibility = View.GONE
            }
        }
        if (holder.title != null) {
            holder.title!!.text = locationObject.name
        }
        if (holder.icon != null) {
            holder.icon!!.setImageResource(Utils.getListIconRes(locationObject.type))
        }
        val colorId: Int
        // Types 0 to 3 get their own colour; any other type gets the "other" colour, tinting the
        // type icon.
        colorId = when (locationObject.type) {
            0 -> R.color.place_type_food
            1 -> R.color.place_type_site
            2 -> R.color.place_type_shopping
            3 -> R.color.place_type_home
            else -> R.color.place_type_other
        }
        if (holder.icon != null) {
            holder.icon!!.setColorFilter(ContextCompat.getColor(holder.icon!!.context, colorId))
        }
        // Click handlers read bindingAdapterPosition when clicked rather than capturing the bound
        // position, so a recycled or moved row acts on its current item; NO_POSITION, such as
        // during a pending removal, ignores the click.
        if (holder.addressViewGroup != null) {
            holder.addressViewGroup!!.setOnClickListener {
                val listener = listenerRef.get()
                val position = holder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                val lo = displayedDataSet[position]
                if (lo != null && listener != null) {
                    listener.onItemClick(lo)
                }
            }
        }
        if (holder.icon != null) {
            holder.icon!!.setOnClickListener {
                val listener = listenerRef.get()
                val position = holder.bindingAdapterPosition
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                val lo = displayedDataSet[position]
                if (lo != null && listener != null) {
                    listener.onItemClick(lo)
                }
            }
        }
        if (holder.overflow != null) {
            // The menu is anchored to the overflow view and shown for the item at the row's
            // current position.
            holder.overflow!!.setOnClickListener {
                val overflow = holder.overflow
                val position = holder.bindingAdapterPosition
                if (overflow != null && position != RecyclerView.NO_POSITION) {
                    showOverflow(
                        displayedDataSet[position],
                        overflow
                    )
                }
            }
        }
        // Distance is shown only when a current location was given at construction.
        if (currentLocation != null) {
            if (holder.distance != null) {
                holder.distance!!.visibility = View.VISIBLE
            }
            if (holder.distance != null) {
                holder.distance!!.text =
                    getDistance(locationObject.location)
            }
        } else {
            if (holder.distance != null) {
                holder.distance!!.visibility = View.GONE
            }
        }
    }

    /**
     * Formats the distance in a readable form
     */
    private fun formatKM(distanceKM: Double): String {
        // Values over 1000 are divided by 1000 and labelled km: 12345 gives 12.345, over 10, so
        // "12km"; 2500 gives "2.50km"; 850.7 stays under 1000 and becomes "850m".
        if (distanceKM > 1000) {
            val distance = distanceKM / 1000

            if (distance > 10) {
                return distance.toInt().toString() + "km"
            } else {
                return String.format(Locale.US ,"%4.2f%s", distance, "km")
            }
        } else {
            return distanceKM.toInt().toString() + "m"
        }
    }

    /**
     * Formats the distance in a readable form
     */
    private fun formatMiles(distanceKM: Double): String {
        // 39.370078 inches per meter over 63360 inches per mile; for example 1609.34 gives about
        // 1.0, shown as "1.00mi", and 20000 gives about 12.4, shown as "12mi".
        val distance = distanceKM * 39.370078 / 63360 // Meters to miles

        if (distance.toInt() < 10) {
            return String.format(Locale.US ,"%4.2f%s", distance, "mi")
        } else {
            return distance.toInt().toString() + "mi"
        }
    }

    fun getDistance(lng: LatLng?): String {

        // The value from SphericalUtil.a between currentLocation and lng is handed to formatKM or
        // formatMiles, depending on the unit setting read at construction.
        val distance = SphericalUtil.a(currentLocation, lng)
        return if (metricSystem) {
            formatKM(distance)
        } else {
            formatMiles(distance)
        }
    }

    /**
     * Reverses removeItem(position) using its recorded indices; the indices are only valid if the
     * lists have not changed since that removal.
     */
    fun insertItem(data: ItemPositions) {
        displayedDataSet.add(data.positionInFilteredData, data.locationObject)
        notifyItemInserted(data.positionInFilteredData)
        mFullDataSet.add(data.positionInFullData, data.locationObject)
    }

    override fun getItemViewType(position: Int): Int {
        return NORMAL_ITEM
    }

    /**
     * Every row uses place_list_item, whatever viewType is passed.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view = inflater.inflate(R.layout.place_list_item, viewGroup, false)
        return ItemViewHolder(view)
    }

    /**
     * Reads the item before the type switch, so the position must be valid in displayedDataSet.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val itemType = getItemViewType(position)
        val locationObject: LocationObject = displayedDataSet[position]
        when (itemType) {
            NORMAL_ITEM -> bindNormalItem(holder as ItemViewHolder, locationObject)
        }
    }

    /**
     * Cancelling adapterScope stops pending loads and sorts for good; the adapter should not be
     * reused afterwards.
     */
    fun clearData() {
        adapterScope.cancel()
    }

    private fun bindHeader(holder: HeaderViewHolder, header: String) {
        holder.header.text = header
    }

    /**
     * Counts only the filtered rows.
     */
    override fun getItemCount(): Int {
        return displayedDataSet.size
    }

    /**
     * Removes synchronously from both lists; the full-list index comes from indexOf, that is the
     * first equal element, and an item missing from mFullDataSet gives -1, which removeAt rejects.
     */
    fun removeItem(position: Int): ItemPositions {
        val itemPositions = ItemPositions()
        val locationObject = displayedDataSet[position]
        itemPositions.locationObject = locationObject
        itemPositions.positionInFilteredData = position
        itemPositions.positionInFullData = mFullDataSet.indexOf(locationObject)
        mFullDataSet.removeAt(itemPositions.positionInFullData)
        displayedDataSet.removeAt(itemPositions.positionInFilteredData)
        notifyItemRemoved(itemPositions.positionInFilteredData)
        notifyEmptyView()
        return itemPositions
    }

    /**
     * Asks the listener to show or update its empty view; the listener decides from the adapter's
     * state.
     */
    private fun notifyEmptyView() {
        val listener = listenerRef.get()
        listener?.showEmptyview()
    }

    /**
     * Empty or null query restores the whole full set; otherwise matching runs on
     * Dispatchers.Default. The result keeps mFullDataSet's order and is not re-sorted.
     */
    fun filter(query: String?) {
        // Stored before launching, so a refresh that runs next already uses the new query.
        lastQuery = query
        adapterScope.launch {
                if (TextUtils.isEmpty(query)) {
                    displayedDataSet = ArrayList(mFullDataSet)
                    notifyDataSetChanged()
                } else {
                    val searchFilter = SearchFilter(query!!, mFullDataSet)
                    val filtered = withContext(Dispatchers.Default) {
                        searchFilter.execute()
                    }
                    displayedDataSet = ArrayList(filtered)
                    notifyDataSetChanged()
                }
            }


    }

    /**
     * Runs on the main thread from each coroutine; the full list is stored as given while the
     * displayed list is copied, then rows are redrawn and the empty view is updated.
     */
    private fun replaceData(fullDataSet: MutableList<LocationObject>, displayedDataSet: List<LocationObject>) {
        synchronized(this) {
            this.mFullDataSet = fullDataSet
            this.displayedDataSet = ArrayList(displayedDataSet)
            notifyDataSetChanged()
            notifyEmptyView()
        }
    }

    /**
     * Works on copies off the main thread and swaps them in afterwards, so the lists are never
     * changed mid-layout; an item missing from either list is simply skipped there.
     */
    fun removeItem(item: LocationObject) {
        adapterScope.launch {
                val fullDataSet: MutableList<LocationObject> = ArrayList(mFullDataSet)
                val displayedDataSet: MutableList<LocationObject> = ArrayList(this@PlaceListAdapter.displayedDataSet)
                val dataoperations: DataSetPair = withContext(Dispatchers.Default) {
                    val fullDataIndex = fullDataSet.indexOf(item)
                    val filteredDataIndex = displayedDataSet.indexOf(item)
                    if (fullDataIndex >= 0) {
                        fullDataSet.removeAt(fullDataIndex)
                    }
                    if (filteredDataIndex >= 0) {
                        displayedDataSet.removeAt(filteredDataIndex)
                    }
                    DataSetPair(
                        fullDataSet, displayedDataSet
                    )
                }
                this@PlaceListAdapter.replaceData(dataoperations.fulldataset, dataoperations.displayedDataset)
                notifyDataSetChanged()
            }

    }

    /**
     * Swaps in the new instance wherever an equal item is found, then re-sorts, so edits that
     * change the name, type or pin state move the row.
     */
    fun itemChanged(item: LocationObject) {
        adapterScope.launch {
                val fullDataSet: MutableList<LocationObject> = ArrayList(mFullDataSet)
                val displayedDataSet: MutableList<LocationObject> = ArrayList(this@PlaceListAdapter.displayedDataSet)
                val dataoperations: DataSetPair = withContext(Dispatchers.Default) {
                    val fullDataIndex = fullDataSet.indexOf(item)
                    val filteredDataIndex = displayedDataSet.indexOf(item)
                    if (fullDataIndex >= 0) {
                        fullDataSet[fullDataIndex] = item
                    }
                    if (filteredDataIndex >= 0) {
                        displayedDataSet[filteredDataIndex] = item
                    }
                    // Same sort choice as sortList, with pinned items first and name order as the
                    // fallback.
                    val sortType = SettingsWrapper.getSortType()
                    val comparator: Comparator<LocationObject> =
                        when (sortType) {
                            SORT_DISTANCE -> distanceComparator
                            SORT_NAME -> nameComparator
                            SORT_TYPE -> typeComparator
                            else -> this@PlaceListAdapter.nameComparator
                        }
                    val finalComp: Comparator<LocationObject> = CompositeComparator(
                        pinnedItemsComparator, comparator
                    )
                    Collections.sort(displayedDataSet, finalComp)
                    Collections.sort(fullDataSet, finalComp)
                    DataSetPair(
                        fullDataSet, displayedDataSet
                    )
                }
                this@PlaceListAdapter.replaceData(dataoperations.fulldataset, dataoperations.displayedDataset)
                notifyDataSetChanged()
            }
    }


    /**
     * Snapshots both lists on the main thread, sorts the copies off it, then replaces the live
     * lists; changes made to the lists in between are overwritten by the snapshot.
     */
    fun sortList() {
        adapterScope.launch {
                val fullDataSet: MutableList<LocationObject> = ArrayList(mFullDataSet)
                val displayedDataSet: MutableList<LocationObject> = ArrayList(this@PlaceListAdapter.displayedDataSet)
                val dataoperations: DataSetPair = withContext(Dispatchers.Default) {
                    val sortType = SettingsWrapper.getSortType()
                    val comparator: Comparator<LocationObject> = when (sortType) {
                        SORT_DISTANCE -> distanceComparator
                        SORT_NAME -> nameComparator
                        SORT_TYPE -> typeComparator
                        else -> nameComparator
                    }
                    val finalComp: Comparator<LocationObject> = CompositeComparator(
                        pinnedItemsComparator, comparator
                    )
                    Collections.sort(displayedDataSet, finalComp)
                    Collections.sort(fullDataSet, finalComp)
                    DataSetPair(
                        fullDataSet, displayedDataSet
                    )
                }
                // Also triggers the empty-view callback through replaceData.
                this@PlaceListAdapter.replaceData(dataoperations.fulldataset, dataoperations.displayedDataset)
            }
    }

    /**
     * Reloads using the mode fixed at construction and reapplies lastQuery; the full set is
     * cleared at once, but the shown rows remain until the reload finishes.
     */
    fun refresh() {
        mFullDataSet = ArrayList()
        if (null == categoryName) {
            if (isPinnedItemsOnly) {
                adapterScope.launch {
                        mFullDataSet = ArrayList(PlaceManager.getInstance().getPinnedItems())
                        displayedDataSet = if (!TextUtils.isEmpty(lastQuery)) {
                            ArrayList(SearchFilter(lastQuery!!, mFullDataSet).execute())
                        } else {
                            ArrayList(mFullDataSet)
                        }
                        notifyDataSetChanged()
                        sortList()
                    }
            } else {
                initData()
            }
        } else {
            adapterScope.launch {
                    mFullDataSet = ArrayList(
                        PlaceManager.getInstance().getPlacesForCategory(categoryName)
                    )
                    displayedDataSet = if (!TextUtils.isEmpty(lastQuery)) {
                        ArrayList(SearchFilter(lastQuery!!, mFullDataSet).execute())
                    } else {
                        ArrayList(mFullDataSet)
                    }
                    notifyDataSetChanged()
                    sortList()
                }
        }
    }

    /**
     * Holds only the title text view of a header layout.
     */
    class HeaderViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        val header: TextView = itemView.findViewById(R.id.title)
    }

    /**
     * Records where a removed item sat in both lists so insertItem can restore it.
     */
    class ItemPositions {
        lateinit var locationObject: LocationObject
        var positionInFilteredData = 0
        var positionInFullData = 0
    }

    /**
     * Every view lookup may return null when the layout lacks that id, which is why bindNormalItem
     * checks each one.
     */
    open class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {
        var title: TextView?
        var content: TextView?
        var address: TextView?
        var overflow: View?
        var distance: TextView?
        var icon: ImageView?
        var addressViewGroup: ViewGroup?

        init {
            address = v.findViewById(R.id.address)
            title = v.findViewById(R.id.title)
            content = v.findViewById(R.id.content)
            icon = v.findViewById(R.id.icon)
            overflow = v.findViewById(R.id.overflow)
            addressViewGroup = v.findViewById(R.id.address_layout)
            distance = v.findViewById(R.id.distance)
        }
    }

    /**
     * Carries the two lists from a background sort or removal back to the main thread.
     */
    class DataSetPair(
        var fulldataset: MutableList<LocationObject>,
        var displayedDataset: MutableList<LocationObject>
    )

    /**
     * Copies the data at construction, so later changes to the source list do not affect a running
     * search; null data searches an empty list.
     */
    class SearchFilter constructor(query: String, data: List<LocationObject>?) {

        var data: List<LocationObject>
        var query: String

        init {
            this.data = ArrayList(if (data != null) data.toList() else listOf())
            // Lowercased once with the default locale, the same locale used for names and
            // addresses, so matching ignores case.
            this.query = query.lowercase(Locale.getDefault())
        }


        /**
         * Keeps places whose name or address contains the query, in input order; for example,
         * "cafe" matches a name "Main Cafe" or an address "12 Cafe Street", and each place is
         * added at most once.
         */
        suspend fun execute(): List<LocationObject> {
            return withContext(Dispatchers.Default) {
                val filtered: MutableList<LocationObject> = ArrayList()
                for (locationObject in data) {
                    if (locationObject.name.lowercase(Locale.getDefault()).contains(query)) {
                        filtered.add(locationObject)
                        continue
                    }
                    if (locationObject.address != null && locationObject.address!!.lowercase(
                            Locale.getDefault()
                        ).contains(
                            query
                        )
                    ) {
                        filtered.add(locationObject)
                    }
                }
                filtered
            }
        }
    }

    /**
     * Orders by pinned state first and uses mainComparator only to break ties, so a pinned "Zoo"
     * comes before an unpinned "Apple" under name sorting.
     */
    class CompositeComparator(
        private val pinnedComparator: Comparator<LocationObject>, private val mainComparator: Comparator<LocationObject>) :
        Comparator<LocationObject> {
        /**
         * Equal references compare as 0, and a null is treated as smaller than any real object.
         */
        override fun compare(o1: LocationObject?, o2: LocationObject?): Int {
            if (o1 == o2) {
                return 0
            }
            if (o1 == null) {
                return -1
            }
            if (o2 == null) {
                return 1
            }
            val pinned = pinnedComparator.compare(o1, o2)
            if (pinned != 0) {
                // Only one of them is pinned
                return pinned
            }
            // Do a real comparison
            return mainComparator.compare(o1, o2)
        }

    }
}
