/*
 * Declares a single-method callback through which implementers receive a selected LocationObject.
 */
package com.brivono.test.ui.autocomplete

import com.example.sharedlogic.models.LocationObject

interface AutocompleteAdapterI {
    fun onItemSelected(item: LocationObject)
}
