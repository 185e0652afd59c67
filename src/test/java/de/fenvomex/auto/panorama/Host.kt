package de.fenvomex.auto.panorama

import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import de.fenvomex.auto.panorama.services.network.RequestProvider
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.storage.LocalUser
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.util.ReflectionHelpers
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
        // Android's runtime sets this at start (RuntimeInit); the debug drawer's device info reads it.
        System.setProperty("http.agent", "Dalvik/2.1.0 (Linux; U; Android ${android.os.Build.VERSION.RELEASE}; ${android.os.Build.MODEL} Build/${android.os.Build.ID})")
        // What the ContextHelper stand-in's init provider does on a device: track this application's activities.
        net.vallavan.ContextHelper.getApplication()
        // Android names each network's type ("WIFI", "MOBILE"), as isConnected() reads; Robolectric's carry no name.
        app.getSystemService(ConnectivityManager::class.java).allNetworkInfo.forEach {
            ReflectionHelpers.setField(it, "mTypeName", if (it.type == ConnectivityManager.TYPE_WIFI) "WIFI" else "MOBILE")
        }
        // and reports its network as validated, as WorkManager's CONNECTED constraint asks on API 26+.
        val cm = app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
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
    fun runStartedServices(app: Application): List<Intent> {
        val intents = generateSequence { shadowOf(app).nextStartedService }.toList()
        // Robolectric records a bindService as a start too: a start and a bind of one intent run once.
        intents.filterIndexed { i, intent -> i == 0 || intent.toUri(0) != intents[i - 1].toUri(0) }.forEach { intent ->
            services[intent.component?.className]?.withIntent(intent)?.startCommand(0, 1)
        }
        return intents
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

    /** Idles until [condition] holds or [timeoutMs] have passed; returns the condition. */
    fun waitFor(timeoutMs: Long = 30000, condition: () -> Boolean): Boolean {
        val end = System.currentTimeMillis() + timeoutMs
        while (!condition() && System.currentTimeMillis() < end) idle(100)
        return condition()
    }

    // The app's objects (one per process on a device, one per JVM here) resolve their Koin services once, lazily;
    // each test's application starts its own Koin, so stop() sets these lazies back to unresolved.
    private val koinLazies = listOf(RequestProvider::class.java, LocalUser::class.java).flatMap { type ->
        type.declaredFields.filter { it.type == Lazy::class.java }.map { it.isAccessible = true; it.get(null) }
    }.associateWith { lazy -> lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.get(lazy) }

    /** Ends what the app started globally, so the next test's application starts anew. */
    fun stop() {
        koinLazies.forEach { (lazy, initializer) ->
            if (initializer == null) return@forEach
            lazy.javaClass.getDeclaredField("initializer").apply { isAccessible = true }.set(lazy, initializer)
            lazy.javaClass.getDeclaredField("_value").apply { isAccessible = true }
                .set(lazy, Class.forName("kotlin.UNINITIALIZED_VALUE").getField("INSTANCE").get(null))
        }
        LocalUser.access_token = ""
        org.koin.core.context.stopKoin()
    }
}
