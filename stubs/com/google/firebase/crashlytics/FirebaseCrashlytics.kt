// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), a cloud crash service that
// can't be had here: keeps what it is told in memory and sends nothing. Like the SDK, getInstance()
// works before FirebaseApp.initializeApp (the SDK initializes itself from its own provider).
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    @Volatile
    private var collectionEnabled = true

    private val keys = LinkedHashMap<String, String>()
    private val logs = ArrayDeque<String>()
    private val exceptions = ArrayDeque<Throwable>()

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    @Synchronized
    fun setCustomKey(key: String, value: String) {
        keys[key] = value
    }

    /** Keeps [message] for the next report; the oldest lines go when more than MAX_KEPT are kept. */
    @Synchronized
    fun log(message: String) {
        if (!collectionEnabled) return
        logs.addLast(message)
        while (logs.size > MAX_KEPT) logs.removeFirst()
    }

    /** Keeps a non-fatal exception. */
    @Synchronized
    fun recordException(throwable: Throwable) {
        if (!collectionEnabled) return
        exceptions.addLast(throwable)
        while (exceptions.size > MAX_KEPT) exceptions.removeFirst()
        Log.w(TAG, "recorded non-fatal: $throwable")
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private const val MAX_KEPT = 64
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
