// Stand-in for the maker's unpublished net.vallavan ContextHelper: hands out the Application and the
// activity in front, without an explicit init. Tracking starts on the first call of any member, or
// when the logger starts.
package net.vallavan

import android.annotation.SuppressLint
import android.app.Activity
import android.app.ActivityThread
import android.app.Application
import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import java.lang.ref.WeakReference

object ContextHelper {

    private var application: Application? = null

    // Activities that are alive, the one most recently created or resumed last.
    private val activities = mutableListOf<WeakReference<Activity>>()

    private val callbacks = object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = moveToFront(activity)
        override fun onActivityStarted(activity: Activity) = Unit
        override fun onActivityResumed(activity: Activity) = moveToFront(activity)
        override fun onActivityPaused(activity: Activity) = Unit
        override fun onActivityStopped(activity: Activity) = Unit
        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit
        override fun onActivityDestroyed(activity: Activity) = remove(activity)
    }

    /** Starts tracking activities of [app]; later calls with the same app do nothing. */
    @Synchronized
    internal fun init(app: Application) {
        if (application === app) return
        application?.unregisterActivityLifecycleCallbacks(callbacks)
        activities.clear()
        application = app
        app.registerActivityLifecycleCallbacks(callbacks)
    }

    @SuppressLint("PrivateApi")
    fun getApplication(): Application? {
        val current = try {
            ActivityThread.currentApplication()
        } catch (e: Throwable) {
            null
        } ?: return application
        init(current)
        return current
    }

    /** The activity in front if there is one, else the Application. */
    fun getContext(): Context? = getActivity() ?: getApplication()

    @Synchronized
    fun getActivity(): Activity? {
        getApplication()
        activities.removeAll { it.get() == null || it.get()!!.isDestroyed }
        // A finishing activity (a player returning its result) is no longer in front.
        return (activities.lastOrNull { it.get()?.isFinishing == false } ?: activities.lastOrNull())?.get()
    }

    fun getAppCompatActivity(): AppCompatActivity? = getActivity() as? AppCompatActivity

    @Synchronized
    private fun moveToFront(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
        activities.add(WeakReference(activity))
    }

    @Synchronized
    private fun remove(activity: Activity) {
        activities.removeAll { it.get() == null || it.get() === activity }
    }
}
