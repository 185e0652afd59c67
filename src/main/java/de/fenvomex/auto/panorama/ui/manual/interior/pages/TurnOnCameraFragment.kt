/*
 * Shows the turn-on-camera page of the InteriorManualFragment pager, whose continue button
 * advances directly outside walk-through mode. In walk-through mode it watches the device wifi
 * state instead: ENABLED scrolls the pager right and ends the wait, and any earlier state opens
 * wifi network selection. One wait runs at a time, held in wifiStateSubscription and in the
 * inherited subscription container.
 */
package de.fenvomex.auto.panorama.ui.manual.interior.pages

import androidx.appcompat.widget.AppCompatButton
import androidx.viewpager.widget.ViewPager

import com.symevel.android.core.extensions.chooseWifiNetwork
import com.symevel.android.core.extensions.scrollRight
import com.github.pwittchen.reactivewifi.ReactiveWifi
import com.github.pwittchen.reactivewifi.WifiState

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.manual.interior.InteriorManualFragment

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import net.vallavan.logger.Logger

class TurnOnCameraFragment : BaseFragment() {

    override val layout: Int = R.layout.fragment_camera_turn_on
    /**
     * The latest wifi wait, disposed before a new one starts so repeated presses do not stack
     * waits.
     */
    private var wifiStateSubscription: Disposable? = null

    override fun subscribeUi() {
        super.subscribeUi()
        requireView().findViewById<AppCompatButton>(R.id.button_continue).setOnClickListener {

            // Cast on each press; the page must be a child of InteriorManualFragment, or this
            // throws ClassCastException.
            val manualFragment = parentFragment as InteriorManualFragment
            if( manualFragment.isWalkThrough == true) {
                startWifiStateSubscription()
            }else{
                manualFragment.requireView().findViewById<ViewPager>(R.id.viewPager).scrollRight()
            }
        }
    }

    private fun startWifiStateSubscription() {
        wifiStateSubscription?.dispose()
        // Subscribed on the io scheduler and observed on the main thread, because the callback
        // scrolls the pager and opens wifi selection.
        val disposable = ReactiveWifi.observeWifiStateChange(context)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .takeUntil { it == WifiState.ENABLED }
            .subscribe({ wifiState ->
                val manualFragment = parentFragment as InteriorManualFragment
                // Runs on every wifi state change until ENABLED advances once. Any other state
                // opens wifi network selection instead of advancing.
                if (wifiState == WifiState.ENABLED) {
                    manualFragment.requireView().findViewById<ViewPager>(R.id.viewPager).scrollRight()
                } else {
                    manualFragment.activity?.chooseWifiNetwork()
                }
            }, {
                // Errors are only logged; the pager does not move, and pressing the button again
                // starts a new wait.
                Logger.e(it)
            })

        // Held in subscription so it is disposed together with that container; a new press
        // replaces the wait of the last one.
        wifiStateSubscription = disposable.addTo(subscription)
    }
}
