package com.brivono.test.sync

/**
 * Posted on EventBus after saved places were written, so that the map refreshes its markers.
 */
class SyncRequestEvent
