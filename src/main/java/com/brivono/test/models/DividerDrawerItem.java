/*
 * A drawer item fixed at type 111, with icon and text both 0.
 */
package com.brivono.test.models;

public class DividerDrawerItem extends DrawerItem{
    public DividerDrawerItem() {
        super(111, 0, 0);
    }
}
