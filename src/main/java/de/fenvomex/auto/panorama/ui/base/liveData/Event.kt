package de.fenvomex.auto.panorama.ui.base.liveData

/**
 * The view models of this package's callers use the same one-shot event as the rest of the app.
 */
typealias Event<T> = de.fenvomex.auto.panorama.util.Event<T>
