/*
 * Declares an empty class with no fields or methods.
 */
package com.brivono.test.ui.nearby;

public class NearbyRecyclerAdapter {
}
