// Stand-in for ReactiveWifi (com.github.pwittchen.reactivewifi), which no registry here serves: Wi-Fi
// state and connection changes from WifiManager broadcasts as RxJava 2 Observables. Each stream
// starts with the current value and runs until disposed.
package com.github.pwittchen.reactivewifi

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.os.Build
import io.reactivex.Observable

object ReactiveWifi {

    @JvmStatic
    fun observeWifiStateChange(context: Context?): Observable<WifiState> {
        val app = context?.applicationContext
            ?: return Observable.error(IllegalArgumentException("context == null"))
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        return broadcasts(app, IntentFilter(WifiManager.WIFI_STATE_CHANGED_ACTION)) { intent ->
            WifiState.of(intent?.getIntExtra(WifiManager.EXTRA_WIFI_STATE, wifi.wifiState) ?: wifi.wifiState)
        }.distinctUntilChanged()
    }

    /** The connection info of the access point, on every supplicant or network state change. */
    @JvmStatic
    fun observeWifiAccessPointChanges(context: Context): Observable<WifiInfo> {
        val app = context.applicationContext
        val wifi = app.getSystemService(Context.WIFI_SERVICE) as WifiManager
        val filter = IntentFilter().apply {
            addAction(WifiManager.SUPPLICANT_STATE_CHANGED_ACTION)
            addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        }
        @Suppress("DEPRECATION")
        return broadcasts(app, filter) { wifi.connectionInfo }
    }

    // Emits read(null) at once, then read(intent) for every matching broadcast.
    private fun <T : Any> broadcasts(context: Context, filter: IntentFilter, read: (Intent?) -> T): Observable<T> =
        Observable.create { emitter ->
            val receiver = object : BroadcastReceiver() {
                override fun onReceive(c: Context, intent: Intent) {
                    emitter.onNext(read(intent))
                }
            }
            emitter.onNext(read(null))
            if (Build.VERSION.SDK_INT >= 33) context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED)
            else context.registerReceiver(receiver, filter)
            emitter.setCancellable {
                try {
                    context.unregisterReceiver(receiver)
                } catch (e: IllegalArgumentException) {
                    // already unregistered
                }
            }
        }
}
