package unnamed

/**
 * What LocationPoller emits for each fetch: NewLocation (result code 200), ErrorResult (any other
 * code: expired or unknown hash) or EmptyResult (the fetch failed).
 */
sealed class LocationResult2

object EmptyResult : LocationResult2()

object ErrorResult : LocationResult2()
