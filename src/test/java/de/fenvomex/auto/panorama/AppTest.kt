package de.fenvomex.auto.panorama

import android.app.Application
import android.view.View
import de.fenvomex.auto.panorama.ui.MainActivity
import org.junit.After
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController

/** Base of the tests: the app under Robolectric with its host (see [Host]). */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    val app: Application get() = RuntimeEnvironment.getApplication()
    lateinit var controller: ActivityController<MainActivity>
    val activity: MainActivity get() = controller.get()
    val destination: Int get() = activity.navHost.navController.currentDestination!!.id

    @Before
    fun startHost() = Host.start(app)

    @After
    fun stopHost() = Host.stop()

    fun launch(): MainActivity {
        controller = Robolectric.buildActivity(MainActivity::class.java).setup().visible()
        Host.idle(300)
        return activity
    }

    fun <T : View> view(id: Int): T = activity.findViewById(id)
}
