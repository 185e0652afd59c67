// Stand-in for the maker's unpublished com.symevel.android.core library: Activity, Fragment and
// Context helpers (secure flag, keyboard, immersive mode, Wi-Fi picker, security provider).
package com.symevel.android.core.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.provider.Settings
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.fragment.app.Fragment

object ActivityExtensions {
    /** Keeps the window out of screenshots and the recents preview. */
    fun Activity.addSecureFlag() {
        window.addFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }

    fun Activity.clearSecureFlag() {
        window.clearFlags(WindowManager.LayoutParams.FLAG_SECURE)
    }
}

/** Hides the soft keyboard of this activity's window. */
fun Activity.hideKeyboard() {
    val view = currentFocus ?: window?.decorView ?: return
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
        ?.hideSoftInputFromWindow(view.windowToken, 0)
}

/** Hides the soft keyboard of the window this fragment is shown in. */
fun Fragment.hideKeyboard() {
    activity?.hideKeyboard() ?: view?.let { view ->
        (view.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?)
            ?.hideSoftInputFromWindow(view.windowToken, 0)
    }
}

private const val IMMERSIVE_FLAGS = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
        View.SYSTEM_UI_FLAG_HIDE_NAVIGATION or
        View.SYSTEM_UI_FLAG_FULLSCREEN

/** Enters immersive sticky fullscreen: status and navigation bars hidden. */
@Suppress("DEPRECATION")
fun Activity.hideSystemUI() {
    window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility or IMMERSIVE_FLAGS
}

/** Leaves immersive fullscreen: the system bars show again. */
@Suppress("DEPRECATION")
fun Activity.showSystemUI() {
    window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    window.decorView.systemUiVisibility = window.decorView.systemUiVisibility and IMMERSIVE_FLAGS.inv()
}

/** Opens the system's Wi-Fi network picker (the Wi-Fi settings where no picker exists). */
fun Activity.chooseWifiNetwork() {
    try {
        startActivity(Intent(WifiManager.ACTION_PICK_WIFI_NETWORK))
    } catch (e: ActivityNotFoundException) {
        startActivity(Intent(Settings.ACTION_WIFI_SETTINGS))
    }
}

/**
 * Updates the security provider (TLS) through Google Play services when they are present.
 * Without them, or on any failure, nothing changes.
 */
fun Context.installServiceProviderIfNeeded() {
    try {
        Class.forName("com.google.android.gms.security.ProviderInstaller")
            .getMethod("installIfNeeded", Context::class.java)
            .invoke(null, applicationContext ?: this)
    } catch (e: Throwable) {
        android.util.Log.w("ServiceProvider", "security provider not updated: ${e.cause ?: e}")
    }
}
