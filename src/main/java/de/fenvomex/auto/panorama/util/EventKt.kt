package de.fenvomex.auto.panorama.util

import androidx.lifecycle.MutableLiveData

/**
 * Posts asynchronously; if several arrive before dispatch, only the last is delivered.
 */
fun <T> MutableLiveData<Event<T>>.postEvent(value: T) = postValue(Event(value))
