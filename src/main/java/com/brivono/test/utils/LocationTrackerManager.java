/*
 * Declares an empty public class with no fields or methods.
 */
package com.brivono.test.utils;

public class LocationTrackerManager {
}
