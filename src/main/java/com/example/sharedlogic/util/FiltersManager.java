/*
 * Keeps the selected place types and category ids as private copies and decides whether a location
 * may be shown. canDisplay checks only the type list, so an empty selection hides every location.
 */
package com.example.sharedlogic.util;

import com.example.sharedlogic.models.LocationObject;

import java.util.ArrayList;
import java.util.List;

public class FiltersManager {

    List<Integer> types;
    List<String> categories;

    public FiltersManager(){
        this.types = new ArrayList<>();
        this.categories = new ArrayList<>();
    }
    public void setSelectedTypes(List<Integer> types){
        this.types = new ArrayList<>(types);
    }

    public void setSelectedCategories(List<String> categoriesIds){
        this.categories = new ArrayList<>(categoriesIds);
    }

    public boolean canDisplay(LocationObject locationObject) {
        return this.types.contains(locationObject.type);
    }
}
