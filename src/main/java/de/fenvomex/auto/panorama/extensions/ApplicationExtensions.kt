/*
 * Starts crash reporting and logging for the Application. initCrashlytics initializes Firebase,
 * turns on Crashlytics collection and attaches the build version and commit hash as custom keys.
 * initLogger then registers a Logcat logger and a FirebaseCrashlyticsLogger with the shared
 * Logger.
 */
@file:JvmName("ApplicationExtensions")

package de.fenvomex.auto.panorama.extensions

import android.app.Application
import com.google.firebase.FirebaseApp
import com.google.firebase.crashlytics.FirebaseCrashlytics
import de.fenvomex.auto.panorama.BuildConfig
import de.fenvomex.auto.panorama.debug.DebugMenu
import net.vallavan.logger.LogcatLogger
import net.vallavan.logger.Logger

fun Application.initCrashlytics() {
    // FirebaseApp is initialized first because the FirebaseCrashlytics.getInstance() calls below
    // need an initialized default app.
    FirebaseApp.initializeApp(this)
    FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
    FirebaseCrashlytics.getInstance().apply {
        setCustomKey("version", BuildConfig.CANONICAL_VERSION_NAME)
        setCustomKey("git-files", "https://git.example/group/project" + DebugMenu.VSC.Gitlab.filesUrl + "/" + BuildConfig.COMMIT_HASH)
        setCustomKey("git-commit", "https://git.example/group/project" + DebugMenu.VSC.Gitlab.commitUrl + "/" + BuildConfig.COMMIT_HASH)
    }
}

fun Application.initLogger() {
    Logger.addLogger(LogcatLogger())
    Logger.addLogger(FirebaseCrashlyticsLogger())
}

/**
 * This only returns false and sets nothing up.
 */
fun Application.initLeakCanary() = false
