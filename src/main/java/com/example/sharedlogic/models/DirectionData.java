/*
 * Plain holder for a named route between two coordinate pairs, plus a path string.
 */
package com.example.sharedlogic.models;

public class DirectionData {

    public String name;
    public double startLat;
    public double startLng;
    public double endLat;
    public double endLng;
    public String path;

}
