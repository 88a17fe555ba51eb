package com.example.sharedlogic.models.location;

/**
 * Gson model of a geocoding service answer. GoogleAPIServiceCallsHelper's geocoding calls deliver it; nothing in the
 * app reads a field of it yet.
 */
public class LocationItem {
}
