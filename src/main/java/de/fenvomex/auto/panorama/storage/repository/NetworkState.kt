package de.fenvomex.auto.panorama.storage.repository

/**
 * Loading status of a network request with an optional message.
 */
data class NetworkState private constructor(
        val status: Status,
        val msg: String? = null
) {
    /**
     * Shared instances. Data-class equality compares status and msg, so any error compares equal
     * to another error with the same message.
     */
    companion object {
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.LOADING)
        fun error(msg: String?): NetworkState {
            return NetworkState(Status.ERROR, msg)
        }
    }
}
