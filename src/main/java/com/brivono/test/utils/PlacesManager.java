/*
 * Process-wide holder for the saved places list. The list is loaded from LocalDataHelper when init
 * creates the instance. Every add, replace and remove writes the whole list back at once, and
 * places are matched by their location field. getInstance returns null until init has run.
 */
package com.brivono.test.utils;

import com.example.sharedlogic.models.LocationObject;

import java.util.Iterator;
import java.util.List;

public class PlacesManager {

    List<LocationObject> places;

    /**
     * Null until init; calling init again reloads from storage and replaces the instance.
     */
    static PlacesManager instance;

    private PlacesManager() {
        places = LocalDataHelper.getPlacesList();
    }

    public void save() {
        LocalDataHelper.storePlacesList(places);
    }

    public static void init() {
        instance = new PlacesManager();
    }

    public static PlacesManager getInstance() {
        return instance;
    }

    /**
     * Returns the live list: changes made through it are kept in memory but not stored until save
     * runs.
     */
    public List<LocationObject> getPlaces() {
        return places;
    }

    public int getCount() {
        return places.size();
    }

    public void addPlace(LocationObject place) {
        // isNew is cleared before storing, so every stored place reads as not new.
        place.isNew = false;
        places.add(place);
        save();
    }

    public void addPlace(int index, LocationObject place) {
        place.isNew = false;
        places.add(index, place);
        save();
    }

    /**
     * Replaces the first entry whose location equals obj's at the same index. With no match,
     * nothing is added or saved.
     */
    public void savePlace(LocationObject obj) {
        for(int i=0;i<places.size();i++) {
            if(places.get(i).location.equals(obj.location)) {
                places.remove(i);
                places.add(i, obj);
                save();
                break;
            }
        }
    }

    public void removePlace(LocationObject obj) {
        // Matches by LocationObject equality rather than by location as the other lookups do; the
        // list is saved even if nothing was removed.
        places.remove(obj);
        save();
    }

    public LocationObject getPlaceForLocation(LocationObject obj) {
        Iterator<LocationObject> iterator = places.iterator();
        while(iterator.hasNext()) {
            LocationObject place = iterator.next();
            if(place.location.equals(obj.location)) {
                return place;
            }
        }
        // With no stored match the argument itself comes back, so callers compare by identity to
        // tell whether it was found.
        return obj;
    }


}
