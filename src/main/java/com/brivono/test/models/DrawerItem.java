/*
 * Holds a drawer entry's type, icon and text as public ints set by the constructor.
 */
package com.brivono.test.models;

public class DrawerItem {
    public int text;
    public int icon;
    public int type;

    public DrawerItem(int type, int icon, int text) {
        this.type = type;
        this.icon = icon;
        this.text = text;
    }
}
