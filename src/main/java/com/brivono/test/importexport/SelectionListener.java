/*
 * Callback that receives the current count of selected items.
 */
package com.brivono.test.importexport;

public interface SelectionListener {

    void onSelectedItemsChanged(int numberOfSelectedItems);
}
