// Stand-in for florent37's application-provider (com.github.florent37.application.provider), which no
// registry here serves: the running Application, with no init call.
package com.github.florent37.application.provider

import android.app.ActivityThread
import android.app.Application

val application: Application?
    get() = try {
        ActivityThread.currentApplication()
    } catch (e: Throwable) {
        null
    }
