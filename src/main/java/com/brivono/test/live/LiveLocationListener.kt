package com.brivono.test.live

/**
 * The Kotlin name of LiveLocationManager's listener (LiveLocationManager.LiveLocationManagerI):
 * onLiveLocationStarted(url) once a share is created, liveLocationError() when it fails.
 */
typealias LiveLocationListener = LiveLocationManager.LiveLocationManagerI
