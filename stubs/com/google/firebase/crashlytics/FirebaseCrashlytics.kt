// Stand-in for Firebase Crashlytics (com.google.firebase.crashlytics), a cloud crash service that
// can't be had here: sends nothing; a recorded non-fatal goes to the log. Like the SDK,
// getInstance() works before FirebaseApp.initializeApp (the SDK initializes itself from its own
// provider).
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {

    @Volatile
    private var collectionEnabled = true

    fun setCrashlyticsCollectionEnabled(enabled: Boolean) {
        collectionEnabled = enabled
    }

    /** A key of the next crash report; there is no report to send here. */
    fun setCustomKey(key: String, value: String) = Unit

    /** A line of the next crash report; there is no report to send here. */
    fun log(message: String) = Unit

    /** Logs a non-fatal exception while collection is on. */
    fun recordException(throwable: Throwable) {
        if (collectionEnabled) Log.w(TAG, "recorded non-fatal: $throwable")
    }

    companion object {
        private const val TAG = "FirebaseCrashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
