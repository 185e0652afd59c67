package de.fenvomex.auto.panorama

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import de.fenvomex.auto.panorama.storage.AppConfiguration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import standin.server.StandInServer
import java.util.concurrent.TimeUnit

/**
 * The part of Android that Robolectric leaves out, for the start and the tests: the stand-in server,
 * the manifest's WorkManager initializer, the app's own services (bound and started as Android
 * would), and the setting that points the app's online check at this machine.
 */
object Host {
    const val PORT = 8089
    private val services = HashMap<String, ServiceController<out Service>>()

    fun start(app: Application) {
        StandInServer.ensureRunning(PORT)
        // What WorkManager's manifest initializer does, anew for each application Robolectric makes.
        listOf("sDefaultInstance", "sDelegatedInstance").forEach {
            WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null)
        }
        WorkManager.initialize(app, Configuration.Builder().build())
        AppConfiguration.onlineCheckHost = "127.0.0.1"
        services.clear()
        app.packageManager.getPackageInfo(app.packageName, PackageManager.GET_SERVICES).services
            ?.filter { it.name.startsWith(app.packageName) }?.forEach { info ->
                val type = Class.forName(info.name).asSubclass(Service::class.java)
                val controller = Robolectric.buildService(type).create()
                services[info.name] = controller
                val intent = Intent(app, type)
                shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                    intent, ComponentName(app, type), controller.get().onBind(intent))
            }
    }

    /** Runs the services the app started since the last call; returns their intents. */
    fun runStartedServices(app: Application): List<Intent> =
        generateSequence { shadowOf(app).nextStartedService }.toList().onEach { intent ->
            services[intent.component?.className]?.withIntent(intent)?.startCommand(0, 1)
        }

    /** Lets background threads run and the main looper catch up, in real and in looper time. */
    fun idle(ms: Long) {
        var left = ms
        do {
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS)
            left -= 50
        } while (left > 0)
    }

    /** Ends what the app started globally, so the next test's application starts anew. */
    fun stop() {
        org.koin.core.context.stopKoin()
    }
}
