/*
 * Integer codes for place types, used by LocationObject.type and by MarkerCreator's icon switch.
 * NONE lies outside the type range, so it reaches the default icon. These colour codes differ from
 * LocationCustomMarkerData's; for example, 3 here is purple but orange there.
 */
package com.example.sharedlogic.models;

public class PlacesTypes {

    public static final int NONE = -11111;
    public static final int FOOD = 0;
    public static final int SITE = 1;
    public static final int SHOPPING = 2;
    public static final int HOME = 3;
    public static final int OTHER = 4;


    public static final int COLOR_BLUE = 1;
    public static final int COLOR_GREEN = 2;
    public static final int COLOR_PURPLE = 3;
    public static final int COLOR_RED = 4;
    public static final int COLOR_YELLOW = 5;





    public static class CustomType {
        public String name;
        public int iconColorType;
        public int extraType;
    }
}
