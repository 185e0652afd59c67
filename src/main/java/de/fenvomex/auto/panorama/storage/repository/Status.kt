package de.fenvomex.auto.panorama.storage.repository

/**
 * Loading status used by [NetworkState].
 */
enum class Status {
    /**
     * SUCCESS backs NetworkState.LOADED, and ERROR backs NetworkState.error().
     */
    LOADING,
    SUCCESS,
    ERROR
}
