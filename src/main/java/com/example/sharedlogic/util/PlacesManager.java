/*
 * Process-wide list of LocationObject places, loaded from LocalDataHelper when init runs;
 * getInstance returns null before that. Each mutating method writes the whole list back through
 * LocalDataHelper and posts a SyncEvent on the default EventBus, except replaceData, which stores
 * without posting. getPlaces returns the live list, so changes made through it are not saved.
 * Matching uses equals, either on whole objects or on their location field.
 */
package com.example.sharedlogic.util;

import com.example.sharedlogic.events.SyncEvent;
import com.example.sharedlogic.models.LocationObject;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

@SuppressWarnings({"unused", "WeakerAccess"})
public class PlacesManager {
    // Loaded in the constructor and later replaced by replaceData with a copy.
    List<LocationObject> places;
    static PlacesManager instance;

    private PlacesManager() {
        places = LocalDataHelper.getPlacesList();
    }

    public static PlacesManager getInstance(){
        return instance;
    }

    public static void init(){
        instance = new PlacesManager();
    }

    // Stores the list without posting a SyncEvent.
    private void saveNotSync(){
        LocalDataHelper.storePlacesList(places);
    }

    @SuppressWarnings("ConstantConditions")
    public void addPlace(int pos, LocationObject place){
        // isNew is cleared before insertion; pos must be between 0 and size, or add throws
        // IndexOutOfBoundsException.
        place.isNew = false;
        places.add(pos, place);
        save();
    }

    @SuppressWarnings("ConstantConditions")
    public void addPlace(LocationObject place){
        place.isNew = false;
        places.add(place);
        save();
    }

    @SuppressWarnings("ConstantConditions")
    public void addPlaces(List<LocationObject> places){
        if (places != null) {
            for (LocationObject place: places){
                if (!this.places.contains(place)){
                    this.places.add(place);
                }
            }
            save();
        }
    }

    public int getCount(){
        return places.size();
    }

    // Linear scan that returns the stored place with an equal location, or the argument itself
    // when none matches.
    public LocationObject getPlaceForLocation(LocationObject place){
        for (LocationObject p : places){
            if (p.location.equals(place.location)){
                return p;
            }
        }
        return place;
    }

    public List<LocationObject> getPlaces(){
        return places;
    }

    // Removes the first element equal to p, and saves even when nothing was removed.
    public void removePlace(LocationObject p){
        places.remove(p);
        save();
    }

    public void replaceData(List<LocationObject> items){
        // The list is copied, so later changes to the caller's list do not reach this one; a null
        // argument throws NullPointerException.
        places = new ArrayList<>(items);
        saveNotSync();
    }

    public void save(){
        LocalDataHelper.storePlacesList(places);
        EventBus.getDefault().post(new SyncEvent());
    }

    // Replaces the first entry whose location equals the given one, keeping its position. If no
    // entry matches, nothing is added and nothing is saved.
    public void savePlace(LocationObject place){
        for (int i = 0; i < places.size(); i++){
            if (places.get(i).location.equals(place.location)){
                places.remove(i);
                places.add(i,place);
                save();
                break;
            }
        }
    }
}
