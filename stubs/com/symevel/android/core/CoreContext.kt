// Stand-in for the maker's unpublished com.symevel.android.core library: the implicit
// initialisation its helpers rely on (the app never initialises the library itself).
package com.symevel.android.core

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Finds the running [Application] (through `ActivityThread.currentApplication()`), and from its
 * first use on tracks the last resumed [Activity] with lifecycle callbacks.
 */
internal object CoreContext {

    @Volatile
    private var resumed: WeakReference<Activity>? = null

    @Volatile
    private var known: Application? = null

    /** The running application; throws while none exists yet. Tracking starts with each new one. */
    val app: Application
        get() {
            val application = Class.forName("android.app.ActivityThread")
                .getMethod("currentApplication").invoke(null) as Application?
                ?: throw IllegalStateException("com.symevel.android.core used before the application exists")
            if (application !== known) {
                known = application
                resumed = null
                application.registerActivityLifecycleCallbacks(Tracker)
            }
            return application
        }

    /** The last resumed activity that is still alive (kept through its pause), or null. */
    val currentActivity: Activity?
        get() {
            app // starts tracking
            return resumed?.get()?.takeUnless { it.isFinishing || it.isDestroyed } ?: activityFromThread()
        }

    /** Fallback for activities resumed before tracking began: the thread's own activity records. */
    private fun activityFromThread(): Activity? = try {
        val threadClass = Class.forName("android.app.ActivityThread")
        val thread = threadClass.getMethod("currentActivityThread").invoke(null)
        val records = threadClass.getDeclaredField("mActivities").apply { isAccessible = true }.get(thread) as Map<*, *>
        records.values.firstNotNullOfOrNull { record ->
            val type = record!!.javaClass
            val paused = type.getDeclaredField("paused").apply { isAccessible = true }.getBoolean(record)
            if (paused) null else type.getDeclaredField("activity").apply { isAccessible = true }.get(record) as Activity?
        }
    } catch (e: Throwable) {
        null
    }

    private object Tracker : Application.ActivityLifecycleCallbacks {
        override fun onActivityResumed(activity: Activity) {
            resumed = WeakReference(activity)
        }

        override fun onActivityDestroyed(activity: Activity) {
            if (resumed?.get() === activity) resumed = null
        }

        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = Unit
        override fun onActivityStarted(activity: Activity) = Unit
        override fun onActivityPaused(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
    }
}
