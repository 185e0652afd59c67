/*
 * Sets up the application process. Vector drawables from resources are turned on when the object
 * is built. In onCreate, setup runs in a fixed order: the leak check, the logger, Koin with six
 * modules, Crashlytics, and last installServiceProviderIfNeeded. On termination the logger is told
 * before the platform teardown runs.
 */
package de.fenvomex.auto.panorama

import androidx.appcompat.app.AppCompatDelegate
import androidx.multidex.MultiDexApplication

import com.symevel.android.core.extensions.installServiceProviderIfNeeded
import com.symevel.android.core.extensions.resBoolean

import de.fenvomex.auto.panorama.extensions.initCrashlytics
import de.fenvomex.auto.panorama.extensions.initLeakCanary
import de.fenvomex.auto.panorama.extensions.initLogger
import de.fenvomex.auto.panorama.koin.modules.dbModule
import de.fenvomex.auto.panorama.koin.modules.navigationModule
import de.fenvomex.auto.panorama.koin.modules.remoteDataSourceModule
import de.fenvomex.auto.panorama.koin.modules.permissionModule
import de.fenvomex.auto.panorama.koin.modules.uiModule
import de.fenvomex.auto.panorama.koin.modules.viewModelModule

import org.koin.android.ext.koin.androidContext
import org.koin.android.logger.AndroidLogger
import org.koin.core.KoinApplication
import org.koin.core.context.startKoin
import org.koin.core.logger.EmptyLogger

class App : MultiDexApplication() {

    init {
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true)
    }

    override fun onCreate() {
        super.onCreate()

        // When initLeakCanary returns true, onCreate returns here, so the logger, Koin,
        // Crashlytics and the provider install are all skipped.
        if (initLeakCanary()) return

        initLogger()

        startKoin {
            // Koin's logger follows the enable_logging boolean resource: AndroidLogger when true,
            // EmptyLogger otherwise. It is set before the context and modules are registered.
            KoinApplication.logger =
                if (R.bool.enable_logging.resBoolean)
                    AndroidLogger() else EmptyLogger()
            androidContext(this@App)
            modules(
                listOf(
                    navigationModule,
                    uiModule,
                    dbModule,
                    remoteDataSourceModule,
                    viewModelModule,
                    permissionModule
                )
            )
        }

        initCrashlytics()

        installServiceProviderIfNeeded()
    }

    override fun onTerminate() {
        net.vallavan.logger.Logger.onTerminate()
        super.onTerminate()
    }
}
