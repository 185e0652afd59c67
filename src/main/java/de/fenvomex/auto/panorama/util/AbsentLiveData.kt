package de.fenvomex.auto.panorama.util

import androidx.lifecycle.LiveData

/**
 * A LiveData that holds null as its value from the start.
 */
class AbsentLiveData<T : Any?> private constructor() : LiveData<T>() {
    init {
        // postValue, so it may be created off the main thread
        postValue(null)
    }

    companion object {
        fun <T> create(): LiveData<T> {
            return AbsentLiveData()
        }
    }
}
