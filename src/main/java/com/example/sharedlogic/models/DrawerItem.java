/*
 * Plain mutable holder for one drawer entry's type, icon and text values.
 */
package com.example.sharedlogic.models;

public class DrawerItem {
    public int type;
    public int icon;
    public int text;


    public DrawerItem(int type, int icon, int text) {
        this.type = type;
        this.icon = icon;
        this.text = text;
    }
}
