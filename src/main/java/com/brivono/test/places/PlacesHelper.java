/*
 * Holds only a private constant for a Places search request.
 */
package com.brivono.test.places;

public class PlacesHelper {

    private static final String URL = "https://maps.googleapis.com/maps/api/place/search/json?location=32.4654,31.1545&radius=40&key=API_KEY";
}
