package com.example.sharedlogic.models.directions;

import java.util.List;

/**
 * Gson model of a directions service answer (JSON "routes"); of each route the app reads the overview
 * polyline, in Google's encoded polyline format.
 */
public class DirectionsObject {

    public List<Route> routes;

    public static class Route {
        public OverviewPolyline overview_polyline;
    }

    public static class OverviewPolyline {
        public String points;
    }
}
