package de.fenvomex.auto.panorama.util

import androidx.lifecycle.MutableLiveData

/**
 * Wraps a value that is handed out once, e.g. a LiveData event that must not be handled again
 * after a configuration change.
 */
open class Event<out T>(private val content: T) {

    var hasBeenHandled = false
        private set

    /**
     * Returns the content the first time, and null on every later call.
     */
    @Synchronized
    fun consume(): T? {
        return if (hasBeenHandled) {
            null
        } else {
            hasBeenHandled = true
            content
        }
    }
}

/**
 * Posts asynchronously; if several arrive before dispatch, only the last is delivered.
 */
fun <T> MutableLiveData<Event<T>>.postEvent(value: T) = postValue(Event(value))
