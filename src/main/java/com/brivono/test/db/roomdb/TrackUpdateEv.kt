/*
 * Immutable data holder carrying one integer track state.
 */
package com.brivono.test.db.roomdb

data class TrackUpdateEv(val state: Int)
