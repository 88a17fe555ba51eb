/*
 * Holds the hash string that LocationPoller passes to each location fetch.
 */
package unnamed

class HashHolder(val hash: String)
