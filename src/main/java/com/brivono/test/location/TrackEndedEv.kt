/*
 * Declares TrackEndedEv, a class with no members or constructor parameters.
 */
package com.brivono.test.location

class TrackEndedEv
