// Stand-in for ReactiveWifi (com.github.pwittchen.reactivewifi), which no registry here serves: the
// Wi-Fi radio states of WifiManager.WIFI_STATE_*.
package com.github.pwittchen.reactivewifi

import android.net.wifi.WifiManager

enum class WifiState(val state: Int) {
    DISABLING(WifiManager.WIFI_STATE_DISABLING),
    DISABLED(WifiManager.WIFI_STATE_DISABLED),
    ENABLING(WifiManager.WIFI_STATE_ENABLING),
    ENABLED(WifiManager.WIFI_STATE_ENABLED),
    UNKNOWN(WifiManager.WIFI_STATE_UNKNOWN);

    companion object {
        internal fun of(state: Int): WifiState = values().firstOrNull { it.state == state } ?: UNKNOWN
    }
}
