// Stand-in for Firebase (com.google.firebase), a cloud service that can't be had here: the default
// app, made by initializeApp and kept in memory.
package com.google.firebase

import android.content.Context

class FirebaseApp private constructor(val applicationContext: Context) {

    companion object {
        private var default: FirebaseApp? = null

        /** Makes the default app on the first call; later calls return it. */
        @JvmStatic
        @Synchronized
        fun initializeApp(context: Context): FirebaseApp? =
            default ?: FirebaseApp(context.applicationContext ?: context).also { default = it }
    }
}
