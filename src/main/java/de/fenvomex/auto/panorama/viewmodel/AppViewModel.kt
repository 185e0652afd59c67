/*
 * Holds app-wide state for observers: a loading flag, the last error, orientation and online
 * state. Loading is tracked by keeping each started LoadingInfo in a list, so the flag drops only
 * after all of them have ended. A network receiver registered at construction posts connectivity
 * changes and is unregistered in onCleared, where permission subscriptions are also disposed.
 * Camera permission requests go through RxPermissions and answer through an optional callback.
 */
package de.fenvomex.auto.panorama.viewmodel

import android.Manifest
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symevel.android.core.models.LoadingInfo
import com.symevel.android.core.services.connectivity.NetworkChangeReceiver
import com.tbruyelle.rxpermissions2.RxPermissions
import de.fenvomex.auto.panorama.BuildConfig
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import net.vallavan.ContextHelper
import net.vallavan.logger.loge
import net.vallavan.logger.logv
import org.koin.core.context.GlobalContext

/**
 * handles app inner communication
 */
class AppViewModel : ViewModel() {

    /**
     * global loading spinner state
     */
    var isLoading = MutableLiveData<Boolean>()

    /**
     * global  error messages
     */
    var error = MutableLiveData<Throwable>()

    /**
     * Started but not yet finished entries; only touched inside the synchronized onLoading.
     */
    private var loadingInfos = mutableListOf<LoadingInfo>()
    private val subscription = CompositeDisposable()
    /**
     * Resolved from Koin on first use, so the first permission request performs the lookup.
     */
    private val permission by lazy { GlobalContext.get().koin.get<RxPermissions>() }
    val orientation = MutableLiveData<Int>()

    /**
     * Receives network status changes
     */
    var networkChangeReceiver = NetworkChangeReceiver.register(ContextHelper.getApplication()!!) { onConnectionUpdate.postValue(it) }

    // online state holder
    var onConnectionUpdate = MutableLiveData<Boolean>()

    override fun onCleared() {
        super.onCleared()
        subscription.dispose()
        ContextHelper.getApplication()?.unregisterReceiver(networkChangeReceiver)
        logv("onCleared")
    }

    /*******************************************************************************
     * user interaction
     ******************************************************************************/

    /**
     * Requests the camera permission. If the user chose to never show again, the app settings are opened.
     */
    fun requestCameraPermission(onAnswer: ((isGranted: Boolean) -> Unit)? = null) {
        permission
            .requestEachCombined(
                Manifest.permission.CAMERA
            )
            .subscribe({
                it.apply {
                    when {
                        granted -> onAnswer?.invoke(true)
                        // Denied, but the system may still ask again: report false and leave
                        // settings alone.
                        shouldShowRequestPermissionRationale -> {
                            onAnswer?.invoke(false)
                        }
                        else -> {
                            // Denied with never-ask-again: open this app's settings page; the
                            // callback is not invoked here.
                            ContextCompat.startActivity(ContextHelper.getContext()!!,
                                Intent(
                                    Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                    Uri.parse("package:${BuildConfig.APPLICATION_ID}")
                                ),null)
                        }
                    }
                }
            }, { loge(it.message) })
            .addTo(subscription)
    }

    @Synchronized
    fun onLoading(loadingInfo: LoadingInfo) {
        logv("[OnLoading] inProgress=${loadingInfos.size} $loadingInfo")
        if (loadingInfo.isLoading()) {
            isLoading.postValue(true)
            loadingInfos.add(loadingInfo)
        } else {
            // Removes every entry with the same name, so one finish ends all starts of that name.
            loadingInfos.removeAll { it.name == loadingInfo.name && !loadingInfo.isLoading() }
            // Example: A and B started; finishing A keeps the flag true until B finishes.
            if (loadingInfos.isEmpty()) isLoading.postValue(false)
        }
    }


}
