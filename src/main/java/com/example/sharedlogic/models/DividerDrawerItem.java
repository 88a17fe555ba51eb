/*
 * Drawer entry built with fixed type code 111 and zero icon and text.
 */
package com.example.sharedlogic.models;

public class DividerDrawerItem extends DrawerItem{


    public DividerDrawerItem() {
        super(111,0,0);
    }
}
