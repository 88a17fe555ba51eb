/*
 * Callback for code that reacts when a place object changes.
 */
package com.brivono.test.ui;

import com.example.sharedlogic.models.LocationObject;

public interface ILocationObjectChanged {
    void onLocationObjectChanged(LocationObject object);
}
