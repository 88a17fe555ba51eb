/*
 * Integer codes for place categories, numbered from 0 (FOOD) to 4 (OTHER).
 */
package com.brivono.test.utils;

public class PlacesTypes {
    public static final int FOOD = 0;
    public static final int SITE = 1;
    public static final int SHOPPING = 2;
    public static final int HOME = 3;
    public static final int OTHER = 4;
}
