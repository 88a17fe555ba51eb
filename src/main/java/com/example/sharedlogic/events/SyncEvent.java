package com.example.sharedlogic.events;

/**
 * Posted when the stored places change, so that what mirrors them can sync.
 */
public class SyncEvent {
}
