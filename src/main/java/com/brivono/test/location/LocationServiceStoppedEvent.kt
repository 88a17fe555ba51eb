package com.brivono.test.location

/**
 * Tells the map screen that the location service has stopped: it clears the drawn route and the
 * stop button.
 */
class LocationServiceStoppedEvent
