// Stand-in for the maker's unpublished com.symevel.android.core library: connectivity state and
// change notifications.
package com.symevel.android.core.services.connectivity

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.os.Build
import net.vallavan.ContextHelper

object LiveNetworkMonitor {
    /** True while the active network is connected. */
    @Suppress("DEPRECATION")
    @JvmStatic
    @JvmOverloads
    fun isConnected(context: Context = ContextHelper.getApplication()!!): Boolean =
        (context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager?)
            ?.activeNetworkInfo?.isConnected == true
}

/** Calls back with "is connected" on every connectivity change broadcast. */
@Suppress("DEPRECATION")
class NetworkChangeReceiver private constructor(private val onChange: (Boolean) -> Unit) : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if (intent.action == ConnectivityManager.CONNECTIVITY_ACTION)
            onChange(LiveNetworkMonitor.isConnected(context))
    }

    companion object {
        @JvmStatic
        fun register(application: Application, onChange: (Boolean) -> Unit): NetworkChangeReceiver {
            val receiver = NetworkChangeReceiver(onChange)
            val filter = IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION)
            if (Build.VERSION.SDK_INT >= 33)
                application.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
            else
                application.registerReceiver(receiver, filter)
            return receiver
        }
    }
}
