/*
 * Keeps the app's saved places, pinned items, categories and custom place types in one shared
 * instance. Places are written to LocationTrackRepository, and some writes also go to
 * CloudSyncManager. Pins, categories and types are in-memory lists read from LocalDataHelper at
 * construction, and they are stored again only when a save method runs. Category membership is
 * held twice: as names in each place's selectedCategories and as places in each PlaceCategory's
 * locationObjects. addPlaces and setPlaceForCategories rebuild the second from the first, and
 * addPlaces moves between the IO and Main dispatchers to do so.
 */
package com.brivono.test.places

import android.content.Context
import android.text.TextUtils
import com.brivono.test.db.roomdb.LocationTrackRepository
import com.example.sharedlogic.models.LocationObject
import com.example.sharedlogic.models.PlaceCategory
import com.example.sharedlogic.models.PlacesTypes
import com.brivono.test.sync.CloudSyncManager
import com.brivono.test.ui.LocationTestApplication
import com.example.sharedlogic.util.LocalDataHelper
import com.example.sharedlogic.util.SettingsWrapper
import com.brivono.test.utils.AnalyticsWrapper
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext

class PlaceManager private constructor(private val appContext: Context) {
    private val dataRepository: LocationTrackRepository =
        LocationTrackRepository.getInstance(appContext)
    /**
     * Loaded once per instance; changePinnedState edits it only in memory until savePinnedItems
     * stores it.
     */
    private var pinnedItems: MutableList<LocationObject> = LocalDataHelper.getPinnedItems()
    val customTypes: MutableList<PlacesTypes.CustomType> = LocalDataHelper.getPlaceTypes()
    /**
     * Nullable: addPlaces creates an empty list and getFavCategory returns null when it is
     * missing, while the other readers assert it is present.
     */
    private var categories: MutableList<PlaceCategory>? = LocalDataHelper.getCurrentCategories()
    /**
     * Cached favorite name, filled lazily by favCategoryName and overwritten by setFavCategory.
     */
    private var favCategory: String? = null

    companion object {
        @get:JvmName("instance")
        var instance = PlaceManager(LocationTestApplication.app)

        @JvmStatic
        fun getInstance(): PlaceManager = instance

        /**
         * Loads the stored lists again for this context; the Application calls it at start.
         */
        @JvmStatic
        fun init(context: Context) {
            // The new instance rereads every stored list, so unsaved in-memory changes in the
            // previous instance are not carried over.
            instance = PlaceManager(context)
        }
    }

    /**
     * Create a new category in list
     * @param categoryName name of category
     * @return true if added successfully or false if already exist
     */
    fun addCategory(categoryName: String?): Boolean {
        for (category in categories!!) {
            // The match ignores case, so "home" is rejected when "Home" exists.
            if (category.categoryName.equals(categoryName, ignoreCase = true)) {
                return false
            }
        }
        categories!!.add(PlaceCategory(categoryName))
        // The category list is stored immediately, unlike saveCategory and removeCategory.
        saveCategoriesState()
        return true
    }

    fun addPlace(place: LocationObject) {
        place.setIsNew(false)
        place.timestamp = System.currentTimeMillis()
        if (SettingsWrapper.shouldShowTimestamp() || SettingsWrapper.isTimeStampAddToDesc()) {
            place.timestamp = System.currentTimeMillis()
            // With this option on, any existing description is replaced by the place's time
            // string.
            if (SettingsWrapper.isTimeStampAddToDesc()) {
                place.description = place.timeString
            }
        }
        // Stored locally first, then queued for cloud sync, then reported to analytics.
        dataRepository.insertLocation(place)
        CloudSyncManager.getInstance().updateItem(place)
        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("save_place")
    }

    fun addPlaceToCategory(place: LocationObject, category: String?) {
        // Only the name list changes here; no PlaceCategory's locationObjects is updated.
        if (!place.selectedCategories.contains(category)) {
            place.selectedCategories.add(category)
            savePlace(place)
            LocationTrackRepository.getInstance(LocationTestApplication.app)
                .updateLocation(place)
        }
    }

    /**
     * Bulk add list of places to saved places, optionally add with category
     */
    suspend fun addPlaces(newPlaces: List<LocationObject>, category: String? = null) {
        val currentPlaces = withContext(Dispatchers.IO) {
            if (category != null) {
                for (p in newPlaces) {
                    // The name is appended even if the place already lists it.
                    p.selectedCategories.add(category)
                }
            }
            dataRepository.getPlacesList().toMutableList()
        }
        // Categories are shared with the main thread, so they are changed there.
        withContext(Dispatchers.Main.immediate) {
            for (place in newPlaces) {
                // Uses LocationObject equality; a place that is already stored is skipped, and its
                // categories are not linked.
                if (currentPlaces.contains(place)) continue
                currentPlaces.add(place)
                if (place.selectedCategories != null && !place.selectedCategories.isEmpty()) {
                    if (categories == null) {
                        categories = ArrayList()
                    }
                    for (categoryName in place.selectedCategories) {
                        var found = false
                        for (placeCategory in categories!!) {
                            // This match is case-sensitive, unlike addCategory, so "home" and
                            // "Home" end up as two categories.
                            if (placeCategory.categoryName == categoryName) {
                                if (!placeCategory.locationObjects.contains(place)) {
                                    placeCategory.locationObjects.add(place)
                                }
                                found = true
                            }
                        }
                        // A name with no matching category creates one that holds this place.
                        if (!found) {
                            val newCategory = PlaceCategory(categoryName)
                            newCategory.locationObjects.add(place)
                            categories!!.add(newCategory)
                        }
                    }
                }
            }
        }
        // Writes the whole merged list and then stores the categories inside save's lock.
        withContext(Dispatchers.IO) { save(currentPlaces) }
    }

    /**
     * Change pinned status for location
     *
     * @param locationObject location to be pinned/unpinned
     * @return the new pin state
     */
    fun changePinnedState(locationObject: LocationObject): Boolean {
        // A toggle: the same object pinned twice becomes unpinned.
        if (isItemPinned(locationObject)) {
            pinnedItems.remove(locationObject)
            return false
        } else {
            pinnedItems.add(locationObject)
            return true
        }
    }

    fun editCategory(category: PlaceCategory, newName: String?) {
        val oldName = category.categoryName
        for (place in category.locationObjects) {
            // Swapping at the same index keeps the order: ["Work","Home"] renamed Home→House gives
            // ["Work","House"]. Only places held in this category are rewritten, and they are not
            // cloud-synced.
            val indexTemp = place.selectedCategories.indexOf(oldName)
            if (indexTemp >= 0) {
                place.selectedCategories.removeAt(indexTemp)
                place.selectedCategories.add(indexTemp, newName)
            }
            saveWithoutLocalStorage(place)
        }
        category.categoryName = newName
        saveCategoriesState()
    }

    /**
     * @return a copy of the saved categories
     */
    fun getCategories(): List<PlaceCategory> {
        // A new list, but the PlaceCategory objects in it are the live ones.
        return ArrayList(categories)
    }

    /**
     * Get place category instance by name
     * @param categoryName category name to look for
     * @return placeCategory instance if found or null if not found
     */
    fun getCategoryByName(categoryName: String): PlaceCategory? {
        for (category in categories!!) {
            if (category.categoryName == categoryName) {
                return category
            }
        }
        return null
    }

    /**
     * @return the favorite category if it exists
     */
    fun getFavCategory(): PlaceCategory? {
        // Reads the stored favorite on every call rather than the cached field, and matches it
        // ignoring case.
        val name = LocalDataHelper.getFavoriteCategory()
        if (categories == null || TextUtils.isEmpty(name)) {
            return null
        }
        for (category in categories!!) {
            if (category.categoryName.equals(name, ignoreCase = true)) {
                return category
            }
        }
        return null
    }

    val favCategoryName: String?
        get() {
            // Reads storage only while the cache is null.
            if (favCategory == null) {
                favCategory = LocalDataHelper.getFavoriteCategory()
            }
            return favCategory
        }

    val lastSelectedLocationType: Int
        get() = LocalDataHelper.getLastSelectedLocationType()

    suspend fun getPlaces(): List<LocationObject> = withContext(Dispatchers.IO) {
        val toReturn = dataRepository.getPlacesList().toMutableList()
        var isNullFound = false
        // Null entries are dropped before sorting so the comparator never receives one.
        toReturn.removeAll { place ->
            if (place == null) {
                isNullFound = true
                true
            } else {
                false
            }
        }
        try {
            // Orders by name ignoring case: "apple", "Banana", "cherry".
            val byName = { first: LocationObject, second: LocationObject ->
                first.name.compareTo(second.name, ignoreCase = true)
            }
            toReturn.sortWith(Comparator(byName))
        } catch (e: Exception) {
            // a failed sort leaves the list in its stored order
        }
        toReturn
    }

    /**
     * The places for the Java callers that observe them: read on the io scheduler, delivered on the main thread.
     */
    @JvmName("getPlaces")
    fun getPlacesObservable(): Observable<List<LocationObject>> =
        Observable.fromCallable { runBlocking { getPlaces() } }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

    /**
     * The returned list is the category's own list, so changes to it change the category. An
     * unknown name gets a new, unattached empty list.
     */
    fun getPlacesForCategory(categoryName: String): MutableList<LocationObject> {
        for (placeCategory in categories!!) {
            if (placeCategory.categoryName == categoryName) {
                return placeCategory.locationObjects
            }
        }
        return ArrayList()
    }

    /**
     * Exposes the internal list itself, not a copy.
     */
    fun getPinnedItems(): List<LocationObject> {
        return pinnedItems
    }

    fun isItemPinned(locationObject: LocationObject): Boolean {
        return pinnedItems.contains(locationObject)
    }

    /**
     * Remove a category from list by name
     * @param categoryName name for category to be removed
     */
    fun removeCategory(categoryName: String) {
        val iterator = categories!!.iterator()
        while (iterator.hasNext()) {
            val placeCategory = iterator.next()
            // Null entries are removed along with matches; the result is not stored here.
            if (placeCategory == null || placeCategory.categoryName == categoryName) {
                iterator.remove()
            }
        }
    }

    fun removePlace(place: LocationObject?) {
        dataRepository.deleteLocation(place!!)
        CloudSyncManager.getInstance().removeLocationItem(place)
    }

    fun removePlaceFromAllCategories(locationObject: LocationObject) {
        // Only the lists are copied; the PlaceCategory objects are shared, so the removal below
        // changes the live categories too.
        val newCategories = ArrayList(categories)
        val newPinnedList = ArrayList(pinnedItems)
        for (category in newCategories) {
            category.locationObjects.remove(locationObject)
        }
        newPinnedList.remove(locationObject)
        pinnedItems = newPinnedList
        categories = newCategories
        // Both lists are persisted after the swap.
        savePinnedItems()
        saveCategoriesState()
    }

    /**
     * Save all changes in the places list
     * @param places list of places to be saved
     */
    fun save(places: List<LocationObject?>) {
        // Locks on the instance so concurrent saves do not interleave repository writes with
        // category storage; null places are filtered out.
        synchronized(this) {
            LocationTrackRepository.getInstance(appContext)
                .updateLocations(places.filterNotNull())
            saveCategoriesState()
        }
    }

    fun saveCategoriesState() {
        LocalDataHelper.setCategories(categories)
    }

    /**
     * Save category after changes
     * @param category category to be saved
     */
    fun saveCategory(category: PlaceCategory) {
        // Relies on equality to replace the old entry; the category moves to the end of the list
        // and is not stored.
        categories!!.remove(category)
        categories!!.add(category)
    }

    fun addCustomType(type: PlacesTypes.CustomType) {
        // In memory only until saveTypes is called.
        customTypes.add(type)
    }

    fun saveTypes() {
        LocalDataHelper.storeCustomTypes(customTypes)
    }

    fun savePinnedItems() {
        LocalDataHelper.storePinnedItems(pinnedItems)
    }

    fun savePlace(toReturn: LocationObject?) {
        // Queues the cloud sync before updating the local repository.
        CloudSyncManager.getInstance().updateItem(toReturn)
        dataRepository.updateLocation(toReturn!!)
    }

    fun saveWithoutLocalStorage(place: LocationObject?) {
        // Updates only the local repository; nothing is sent to CloudSyncManager.
        dataRepository.updateLocation(place!!)
    }

    fun setFavCategory(categoryName: String?) {
        // Stores the name and refreshes the cache so favCategoryName returns it without another
        // read.
        LocalDataHelper.setFavoriteCategory(categoryName)
        favCategory = categoryName
    }

    fun setPlaceForCategories(locationObject: LocationObject) {
        // remove item from current categories

        for (pl in categories!!) {
            // Clears the place from every category before re-adding it, so stale memberships do
            // not survive.
            pl.locationObjects.remove(locationObject)
        }

        // make sure the selection list exists
        if (locationObject.selectedCategories == null) {
            locationObject.selectedCategories = ArrayList()
        }

        // add place to categories
        for (name in locationObject.selectedCategories) {
            // Adds the place to each category whose name matches exactly; names with no category
            // are ignored, and nothing is persisted.
            for (category in categories!!) {
                if (category.categoryName == name) {
                    category.locationObjects.add(locationObject)
                }
            }
        }
    }
}
