/*
 * Keeps an in-memory model of the user's saved places: categories that each hold their own places,
 * the pinned places and custom place types, all loaded from LocalDataHelper when the singleton is
 * built. init must run before getInstance, which returns null until then. Many edits change only
 * these in-memory lists and are stored only when a save method such as saveCategoriesState,
 * savePinnedItems or saveTypes runs. Per-place changes go to the DataRepository, and savePlace,
 * addPlace and removePlace also send them to FirebaseSyncManager. Stored place lists are read on
 * an RxJava IO thread and delivered on the Android main thread.
 */
package com.brivono.test.places;

import android.content.Context;
import android.text.TextUtils;

import com.crashlytics.android.Crashlytics;
import com.brivono.test.db.roomdb.DataRepository;
import com.example.sharedlogic.models.LocationObject;
import com.example.sharedlogic.models.PlaceCategory;
import com.example.sharedlogic.models.PlacesTypes;
import com.brivono.test.sync.FirebaseSyncManager;
import com.brivono.test.ui.LocationTestApplication;
import com.example.sharedlogic.util.LocalDataHelper;
import com.example.sharedlogic.util.SettingsWrapper;
import com.brivono.test.utils.AnalyticsWrapper;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class PlacesManager {
    private Context appContext;
    /**
     * Pinned places, looked up with contains, so membership depends on LocationObject equality.
     */
    private List<LocationObject> pinnedItems;
    private List<PlacesTypes.CustomType> extraTypes;
    /**
     * A place is listed in each category named in its selectedCategories once
     * setPlaceForCategories or addPlaces has placed it.
     */
    private List<PlaceCategory> categories;
    private DataRepository dataRepository;

    /**
     * Set only by init.
     */
    private static PlacesManager instance;

    /**
     * Cached favourite category name, filled on first read and kept in step by setFavCategory.
     */
    private String favCategory;

    private PlacesManager(Context context) {
        this.appContext = context;
        dataRepository = DataRepository.Companion.getInstance(appContext);
        pinnedItems = LocalDataHelper.getPinnedItems();
        extraTypes = LocalDataHelper.getPlaceTypes();
        categories = LocalDataHelper.getCurrentCategories();
    }

    /**
     * Replaces any earlier instance, so a second call reloads every list from local storage and
     * drops unsaved in-memory changes.
     */
    public static void init(Context context) {
        instance = new PlacesManager(context);
    }

    public static PlacesManager getInstance() {
        return instance;
    }

    public String getFavCategoryName() {
        // Storage is read only while the cache is null; later calls return the cached name.
        if (favCategory == null) {
            favCategory = LocalDataHelper.getFavoriteCategory();
        }

        return favCategory;
    }

    /**
     * Removing before appending keeps a single copy of an equal category and moves it to the end;
     * nothing is written to storage here.
     */
    public void saveCategory(PlaceCategory category) {
        categories.remove(category);
        categories.add(category);
    }

    /**
     * Matching is case-sensitive, unlike addCategory and getFavCategory, so a name differing only
     * in case gives null.
     */
    public PlaceCategory getCategoryByName(String categoryName) {
        for (PlaceCategory placeCategory : categories) {
            if (placeCategory.categoryName.equals(categoryName)) {
                return placeCategory;
            }
        }

        return null;
    }

    public void removeCategory(String title) {
        Iterator<PlaceCategory> iterator = categories.iterator();
        while (iterator.hasNext()) {
            PlaceCategory category = iterator.next();
            // Null entries are dropped too, whatever the title.
            if (category == null || category.categoryName.equals(title)) {
                iterator.remove();
            }
        }
    }

    /**
     * Each place in the category gets the old name swapped for the new one at the same index, so
     * order is kept: with Work renamed to Office, [Home, Work] becomes [Home, Office]. Every place
     * is written to the repository even when it did not carry the old name, and the new name is
     * not checked against existing categories.
     */
    public void editCategory(PlaceCategory category, String editString) {
        String categoryName = category.categoryName;
        for (LocationObject object : category.locationObjects) {
            int position = object.selectedCategories.indexOf(categoryName);
            if (position >= 0) {
                object.selectedCategories.remove(position);
                object.selectedCategories.add(position, editString);
            }
            saveWithoutLocalStorage(object);
        }

        // Renamed only after the loop, which needs the old name for its lookups.
        category.categoryName = editString;
        saveCategoriesState();
    }

    public void saveCategoriesState() {
        LocalDataHelper.setCategories(categories);
    }

    /**
     * Returns the category's live list, so a caller's edits change the category; an unknown name
     * gives a new empty list.
     */
    public List<LocationObject> getPlacesForCategory(String category) {
        for (PlaceCategory placeCategory : categories) {
            if (placeCategory.categoryName.equals(category)) {
                return placeCategory.locationObjects;
            }
        }

        return new ArrayList<>();
    }

    public void removePlaceFromCategory(LocationObject object, String selectedCategory) {
        for (PlaceCategory category : categories) {
            if (category.categoryName.equals(selectedCategory)) {
                // Only the first category with that name changes; the place's selectedCategories
                // stays as it is and nothing is saved.
                category.locationObjects.remove(object);
                break;
            }
        }

    }

    /**
     * Fresh copies of both lists are edited and then swapped in, so a pinned list handed out
     * earlier by getPinnedItems is left unchanged; both lists are then stored.
     */
    public void removePlaceFromAllCategories(LocationObject object) {
        List<PlaceCategory> categoryList = new ArrayList<>(categories);
        List<LocationObject> pinnedItems = new ArrayList<>(this.pinnedItems);
        for (PlaceCategory category : categoryList) {
            category.locationObjects.remove(object);
        }
        pinnedItems.remove(object);

        this.pinnedItems = pinnedItems;
        this.categories = categoryList;

        savePinnedItems();
        saveCategoriesState();
    }

    /**
     * The place is first taken out of every category, then added to each one whose name is in its
     * selectedCategories; a null list is replaced by an empty one, which leaves the place in no
     * category. Nothing is stored.
     */
    public void setPlaceForCategories(LocationObject object) {
        for (PlaceCategory category : categories) {
            category.locationObjects.remove(object);
        }

        if (object.selectedCategories == null) {
            object.selectedCategories = new ArrayList<>();
        }

        for (String selectedCat : object.selectedCategories) {
            for (PlaceCategory category : categories) {
                if (category.categoryName.equals(selectedCat)) {
                    category.locationObjects.add(object);
                }
            }
        }

    }

    /**
     * The name is added only if missing, so repeated calls don't duplicate it; the category's own
     * locationObjects list is not touched.
     */
    public void addPlaceToCategory(LocationObject object, String category) {
        if (!object.selectedCategories.contains(category)) {
            object.selectedCategories.add(category);

            savePlace(object);

            DataRepository.Companion.getInstance(LocationTestApplication.getApp()).updateLocation(object);
        }
    }

    /**
     * Shallow copy: callers may reorder or resize it without affecting the manager, but the
     * category objects are shared.
     */
    public List<PlaceCategory> getCategories() {
        return new ArrayList<>(categories);
    }

    /**
     * Live list; addCustomType adds to it and saveTypes stores it.
     */
    public List<PlacesTypes.CustomType> getCustomTypes() {
        return extraTypes;
    }

    public int getLastSelectedLocationType() {
        return LocalDataHelper.getLastSelectedLocationType();
    }

    public void addCustomType(PlacesTypes.CustomType type) {
        extraTypes.add(type);
    }

    public void saveTypes() {
        LocalDataHelper.storeCustomTypes(extraTypes);
    }

    /**
     * Names are compared ignoring case, so adding work when Work exists returns false; on success
     * the category list is stored at once.
     */
    public boolean addCategory(String addCategoryString) {
        for (PlaceCategory category : categories) {
            if (category.categoryName.equalsIgnoreCase(addCategoryString)) {
                return false;
            }
        }
        categories.add(new PlaceCategory(addCategoryString));
        saveCategoriesState();
        return true;
    }

    public boolean isItemPinned(LocationObject object) {
        return pinnedItems.contains(object);
    }

    public List<LocationObject> getPinnedItems() {
        return pinnedItems;
    }

    /**
     * Toggles pinning and returns the new state, true when now pinned and false when just
     * unpinned; nothing is stored until savePinnedItems.
     */
    public boolean changePinnedState(LocationObject object) {
        if (isItemPinned(object)) {
            pinnedItems.remove(object);
            return false;
        } else {
            pinnedItems.add(object);
        }
        return true;
    }

    /**
     * Nulls are removed from the caller's list in place before the bulk repository update, with
     * one non-fatal report if any were found, and the category list is stored as well;
     * synchronized with addPlaces on this instance.
     */
    public synchronized void save(List<LocationObject> items) {
        boolean removedNull = false;
        Iterator<LocationObject> iterator = items.iterator();
        while (iterator.hasNext()) {
            LocationObject o = iterator.next();
            if (o == null) {
                iterator.remove();
                removedNull = true;
            }
        }
        if (removedNull) {
            Crashlytics.logException(new Exception("Has null items"));
        }

        DataRepository.Companion.getInstance(appContext).updateLocations(items);
        saveCategoriesState();
    }

    public void saveWithoutLocalStorage(LocationObject object) {
        dataRepository.updateLocation(object);
    }

    public void savePinnedItems() {
        LocalDataHelper.storePinnedItems(pinnedItems);
    }

    public Observable<List<LocationObject>> getPlaces() {

        // Emits the stored places once with nulls removed and sorted by name ignoring case, then
        // completes; nothing is emitted once the subscriber has disposed.
        return Observable.create(emitter -> {
            List<LocationObject> places = LocalDataHelper.getPlacesList();
            boolean removedNull = false;
            Iterator<LocationObject> iterator = places.iterator();
            while (iterator.hasNext()) {
                LocationObject o = iterator.next();
                if (o == null) {
                    iterator.remove();
                    removedNull = true;
                }
            }
            if (removedNull) {
                Crashlytics.logException(new Exception("Has null items"));
            }

            // A failure while sorting, such as a null name, is printed and the list is emitted in
            // whatever order it was left in.
            try {
                Collections.sort(places, (left, right) -> left.name.compareToIgnoreCase(right.name));
            } catch (Exception e) {
                e.printStackTrace();
            }

            if (!emitter.isDisposed()) {
                emitter.onNext(places);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }


    /**
     * Unlike getFavCategoryName this reads the stored name on each call and matches it ignoring
     * case; returns null when no name is stored or no category matches.
     */
    public PlaceCategory getFavCategory() {
        String favName = LocalDataHelper.getFavoriteCategory();
        if (categories != null && !TextUtils.isEmpty(favName)) {
            for (PlaceCategory category : categories) {
                if (category.categoryName.equalsIgnoreCase(favName)) {
                    return category;
                }
            }
        }
        return null;
    }

    public void setFavCategory(String favName) {
        LocalDataHelper.setFavoriteCategory(favName);
        favCategory = favName;
    }

    /**
     * Adds the category, when given, to each new place's selectedCategories, merges places not
     * already stored by equality, and emits the merged list without storing it.
     */
    public Observable<List<LocationObject>> addPlacesObservable(List<LocationObject> newLocations, String category) {
        return Observable.create(emitter -> {
            if (category != null) {
                for (LocationObject object : newLocations) {
                    object.selectedCategories.add(category);
                }
            }
            List<LocationObject> places = LocalDataHelper.getPlacesList();
            for (LocationObject locationObject : newLocations) {
                if (!places.contains(locationObject)) {
                    places.add(locationObject);
                }
            }
            if (!emitter.isDisposed()) {
                emitter.onNext(places);
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }

    /**
     * Appends each place not yet stored and puts it in every category it names, creating a
     * category for an unknown name: a new place tagged [Trips] with no Trips category yields a new
     * category holding just that place. Places already stored are skipped, categories included,
     * and save then writes all places and the category list.
     */
    public synchronized void addPlaces(List<LocationObject> newLocations) {
        List<LocationObject> places = LocalDataHelper.getPlacesList();

        for (LocationObject newItem : newLocations) {
            if (!places.contains(newItem)) {
                places.add(newItem);

                // Such places are stored but join no category.
                if (newItem.selectedCategories == null || newItem.selectedCategories.size() <= 0) {
                    continue;
                }

                if (categories == null) {
                    categories = new ArrayList<>();
                }

                for (final String selectedString : newItem.selectedCategories) {
                    boolean added = false;
                    for (PlaceCategory category : categories) {
                        if (category.categoryName.equals(selectedString)) {
                            added = true;
                            if (!category.locationObjects.contains(newItem)) {
                                category.locationObjects.add(newItem);
                            }
                        }
                    }
                    if (!added) {
                        PlaceCategory category = new PlaceCategory(selectedString);
                        category.locationObjects.add(newItem);
                        categories.add(category);
                    }
                }
            }
        }
        save(places);
    }

    /**
     * Marks the place as not new and stamps it with the current time, replacing the description
     * with the formatted time when that setting is on; it is then inserted locally, sent to the
     * sync manager and logged as an analytics event.
     */
    public void addPlace(LocationObject locationObject) {
        locationObject.setIsNew(false);
        locationObject.timestamp = System.currentTimeMillis();

        if (SettingsWrapper.shouldShowTimestamp() || SettingsWrapper.isTimeStampAddToDesc()) {
            locationObject.timestamp = System.currentTimeMillis();
            if (SettingsWrapper.isTimeStampAddToDesc()) {
                // Any existing description is overwritten.
                locationObject.description = locationObject.getTimeString();
            }
        }

        dataRepository.insertLocation(locationObject);
        FirebaseSyncManager.Companion.getInstance().updateItem(locationObject);

        AnalyticsWrapper.getAnalyticsWrapper().sendEvent("save_place");
    }

    public void savePlace(LocationObject item) {
        FirebaseSyncManager.Companion.getInstance().updateItem(item);
        dataRepository.updateLocation(item);
    }

    /**
     * Categories and pinned items still hold the place; removePlaceFromAllCategories clears those.
     */
    public void removePlace(LocationObject object) {
        dataRepository.deleteLocation(object);
        FirebaseSyncManager.Companion.getInstance().removeLocationItem(object);
    }
}
