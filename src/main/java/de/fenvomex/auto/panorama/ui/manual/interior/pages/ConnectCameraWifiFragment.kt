/*
 * Guides the user to join the camera's wifi as one page of the InteriorManualFragment pager,
 * acting on the parent's isWalkThrough flag. In walk-through mode, a wifi subscription shows or
 * hides the connection-fail card. The continue button stays disabled until the device is connected
 * but not online, and continuing sets the pager's page count before moving on. Outside
 * walk-through, continue is enabled at once and the network picker button is disabled.
 * onViewCreated must run first because it sets manualFragment, which onResume reads; onPause stops
 * the subscription and sets wasPaused, and a later onResume restarts it and may show the failure
 * state.
 */
package de.fenvomex.auto.panorama.ui.manual.interior.pages

import android.content.Intent
import android.net.wifi.SupplicantState
import android.os.Bundle
import android.view.View

import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatImageView
import androidx.cardview.widget.CardView
import androidx.viewpager.widget.ViewPager

import com.symevel.android.core.extensions.clamp
import com.symevel.android.core.extensions.disable
import com.symevel.android.core.extensions.enable
import com.symevel.android.core.extensions.show
import com.github.pwittchen.reactivewifi.AccessRequester
import com.github.pwittchen.reactivewifi.ReactiveWifi

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.isConnected
import de.fenvomex.auto.panorama.extensions.isOnline
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.manual.interior.InteriorManualAdapter
import de.fenvomex.auto.panorama.ui.manual.interior.InteriorManualFragment
import de.fenvomex.auto.panorama.viewmodel.InnerCameraViewModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

import net.vallavan.logger.Logger

import org.koin.android.ext.android.inject

class ConnectCameraWifiFragment : BaseFragment() {

    override val layout = R.layout.fragment_camera_connect
    val innerCamera: InnerCameraViewModel by inject()
    private lateinit var manualFragment: InteriorManualFragment
    /**
     * Null until a subscription starts, and still null when location access was requested instead;
     * onPause disposes it but does not clear it.
     */
    private var wifiAccessPointSubscription: Disposable? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        view.findViewById<AppCompatButton>(R.id.button_url).setOnClickListener {
            startActivity(Intent(android.net.wifi.WifiManager.ACTION_PICK_WIFI_NETWORK))
        }

        // Dismisses the failure state that onResume shows, switching back to the plain camera
        // image.
        view.findViewById<AppCompatImageView>(R.id.image_close).setOnClickListener {
            requireView().findViewById<CardView>(R.id.layout_camera_connection_fail).show(false)
            requireView().findViewById<AppCompatImageView>(R.id.image_camera_not_connect).show(false)
            requireView().findViewById<AppCompatImageView>(R.id.image_camera).show(true)
        }

        // Precondition: this page is a child of InteriorManualFragment; any other parent throws
        // ClassCastException here.
        manualFragment = parentFragment as InteriorManualFragment

        if (manualFragment.isWalkThrough == true) {
            // The card is looked up from the parent fragment's view, not from this page's view.
            val connectionFailCard = manualFragment.requireView().findViewById<CardView>(R.id.layout_camera_connection_fail)
            startWifiAccessPointsSubscription(connectionFailCard)
            view.findViewById<AppCompatButton>(R.id.button_url).enable()
            view.findViewById<AppCompatButton>(R.id.button_continue).disable()
        } else {
            view.findViewById<AppCompatButton>(R.id.button_url).disable()
            view.findViewById<AppCompatButton>(R.id.button_continue).enable()
        }

        view.findViewById<AppCompatButton>(R.id.button_continue).setOnClickListener {
            if (manualFragment.isWalkThrough == true) {
                val adapter = manualFragment.requireView().findViewById<ViewPager>(R.id.viewPager).adapter as InteriorManualAdapter
                // Sets the adapter's item count to 3 and refreshes the pager, so the move below
                // reads the adapter count after this change.
                adapter.numItems = 3
                adapter.notifyDataSetChanged()
            }

            // Moves one page on, clamped to the last index: from item 1 with a count of 3 it goes
            // to 2, and from item 2 it stays at 2.
            manualFragment.requireView().findViewById<ViewPager>(R.id.viewPager)
                .let { it.setCurrentItem((it.currentItem + 1).clamp(0, (it.adapter?.count ?: 0) - 1), true) }
        }

    }

    /**
     * Set by onPause and never reset, so every resume after the first pause can show the failure
     * state.
     */
    var wasPaused = false

    override fun onResume() {
        super.onResume()

        // isWalkThrough is nullable, and null is handled like false here, as in onViewCreated's
        // else branch.
        if (manualFragment.isWalkThrough == false || manualFragment.isWalkThrough == null) {
            requireView().findViewById<AppCompatButton>(R.id.button_continue)?.enable()
        } else {
            // Restarts only a subscription that onPause disposed; a null one, left when location
            // access was requested, is not started here.
            if (wifiAccessPointSubscription?.isDisposed == true)
                startWifiAccessPointsSubscription(manualFragment.requireView().findViewById<CardView>(R.id.layout_camera_connection_fail))
            // Continue is enabled only when the device is connected and isOnline reports false;
            // every other case keeps it disabled.
            if (requireActivity().isConnected() && !requireActivity().isOnline()) {
                requireView().findViewById<AppCompatButton>(R.id.button_continue)?.enable()
            } else {
                requireView().findViewById<AppCompatButton>(R.id.button_continue)?.disable()
                // On the first resume after creation wasPaused is false, so the failure state
                // appears only after the page has been paused once.
                if (wasPaused) {
                    requireView().findViewById<CardView>(R.id.layout_camera_connection_fail).show(true)
                    requireView().findViewById<AppCompatImageView>(R.id.image_camera_not_connect).show(true)
                    requireView().findViewById<AppCompatImageView>(R.id.image_camera).show(false)
                }
            }
        }
    }

    override fun onPause() {
        wasPaused = true
        // Stops the access point updates while the page is paused; onResume starts them again.
        wifiAccessPointSubscription?.dispose()
        super.onPause()
    }

    private fun startWifiAccessPointsSubscription(connectionFailCard: View) {

        // Ask access
        if (!AccessRequester.isLocationEnabled(requireActivity())) {
            // Without location enabled, this requests it and returns without subscribing, so the
            // card is not updated until a later call.
            AccessRequester.requestLocationAccess(requireActivity())
            return
        }

        // Subscribed on the io scheduler and observed on the main thread, because the callback
        // changes view visibility; errors are only logged.
        wifiAccessPointSubscription = ReactiveWifi.observeWifiAccessPointChanges(requireContext().applicationContext)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ wifiInfo ->
                if (wifiInfo.supplicantState == SupplicantState.COMPLETED) {
                    // Only SupplicantState.COMPLETED hides the card; any other supplicant state
                    // shows it.
                    connectionFailCard.show(false)
                } else {
                    connectionFailCard.show(true)
                }
            }, { Logger.e(it) })
    }
}
