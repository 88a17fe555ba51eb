/*
 * Immutable data for one match: labels, address and map coordinates.
 */
package com.brivono.test.ui.autocomplete

import com.google.android.gms.maps.model.LatLng

data class AutocompleteModel (val title:String, val content:String, val address:String, val coords: LatLng)
