/*
 * Declares an empty event type; it carries no data and defines no behaviour.
 */
package com.example.sharedlogic.events;

public class RouteSyncEvent {
}
