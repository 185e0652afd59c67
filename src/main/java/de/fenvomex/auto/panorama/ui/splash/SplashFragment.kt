/*
 * Shows a full-screen splash and, after the duration given by the splash_duration resource,
 * navigates to home if LocalUser reports a login and to auth otherwise. The delay is posted in
 * onResume and removed in onPause, so leaving early cancels navigation and each return restarts
 * the full delay.
 */
package de.fenvomex.auto.panorama.ui.splash

import android.view.WindowManager

import androidx.navigation.fragment.findNavController

import com.symevel.android.core.extensions.resLong

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.storage.LocalUser
import de.fenvomex.auto.panorama.ui.BaseFragment

class SplashFragment : BaseFragment() {
    override val layout = R.layout.fragment_splash
    override val screenFlag: Int = WindowManager.LayoutParams.FLAG_FULLSCREEN
    /**
     * The same Runnable instance is kept so that removeCallbacks in onPause matches what was
     * posted.
     */
    val navigate = Runnable(this::navigateToNextScreen)

    override fun onResume() {
        super.onResume()
        // If the view is null, nothing is posted and no navigation happens.
        view?.postDelayed(navigate, R.integer.splash_duration.resLong)
    }

    override fun onPause() {
        super.onPause()
        view?.removeCallbacks(navigate)
    }

    private fun navigateToNextScreen() =
        if (LocalUser.isLoggedIn())
            findNavController().navigate(R.id.action_splash_to_home)
        else
            findNavController().navigate(R.id.action_splash_to_auth)
}
