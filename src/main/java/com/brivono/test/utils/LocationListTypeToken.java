/*
 * Gson type token that carries the generic List<LocationObject> type for deserialization.
 */
package com.brivono.test.utils;

import com.google.gson.reflect.TypeToken;
import com.example.sharedlogic.models.LocationObject;

import java.util.List;

final class LocationListTypeToken extends TypeToken<List<LocationObject>> {
}
