/*
 * Base fragment for the app's screens. It inflates a layout chosen by the subclass and applies the
 * subclass's window flag, orientation and system UI visibility to the hosting activity. It also
 * links the AppViewModel error and connectivity streams to the view lifecycle. The order is:
 * onActivityCreated sets the window flags, onViewCreated creates the disposable container and
 * applies layout settings before subscribing, and onDestroyView unsubscribes and disposes.
 * Subclasses adjust behaviour through the open properties and the onError and onConnectivityUpdate
 * hooks, and onBackStackChanged re-applies the layout settings.
 */
package de.fenvomex.auto.panorama.ui

import android.content.pm.ActivityInfo
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Observer
import com.symevel.android.core.extensions.ActivityExtensions.addSecureFlag
import com.symevel.android.core.extensions.ActivityExtensions.clearSecureFlag
import com.symevel.android.core.extensions.ViewExtensions.hideOnLostFocus
import com.symevel.android.core.interfaces.BackPress
import com.symevel.android.core.interfaces.DispatchTouchEventHandler
import com.symevel.android.core.misc.UIDGenerator
import com.symevel.android.core.utils.DeviceExtensions
import de.fenvomex.auto.panorama.extensions.hideSystemUI
import de.fenvomex.auto.panorama.extensions.showSystemUI
import de.fenvomex.auto.panorama.viewmodel.AppViewModel
import io.reactivex.disposables.CompositeDisposable
import net.vallavan.logger.Logger.loge
import net.vallavan.logger.Logger.logv
import org.koin.android.ext.android.getKoin

abstract class BaseFragment : Fragment(), BackPress, DispatchTouchEventHandler, FragmentManager.OnBackStackChangedListener {
    open val isFullScreen: Boolean = false // showing toolbar or full screen?
    protected open val isSecure = false // allow Android to screen capture things?

    /** see [ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT] */
    protected open val screenOrientation: Int = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT

    /** see [WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN] */
    protected open val screenFlag: Int = WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN

    /**
     * Created anew in each onViewCreated and disposed in onDestroyView, so subclasses can add
     * disposables only while a view exists; reading it before the first onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    protected lateinit var subscription: CompositeDisposable
    protected abstract val layout: Int

    override val viewsHideKeyboardOnFocusLoss: Array<View>? = null

    /**
     * Resolved from the Koin root scope on first access, not at construction, so the fragment can
     * be created before Koin is asked for the view model.
     */
    val appViewModel by lazy { getKoin().rootScope.get<AppViewModel>() }

    /**
     * Prefixed to every log line so that lifecycle logs of different fragment instances can be
     * told apart.
     */
    private val uuid: Int = UIDGenerator.newUID()

    /**
     * Kept as a field so unsubscribeUi can remove the same observer instance that subscribeUi
     * registered.
     */
    val onConnectionUpdate = Observer<Boolean> { onConnectivityUpdate(it) }
    private val onError: Observer<Throwable> = Observer { onError(it) }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        logv { "[${uuid}-Lifecycle-onCreate]" }

        requireActivity().window.apply {
            // Only these three values are handled; any other screenFlag leaves the window flags
            // unchanged. Each branch adds its own flag and clears the other two, so a flag left by
            // a previous fragment does not combine with this one.
            when (screenFlag) {
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN -> {
                    // force non full screen
                    addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                }
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS -> {
                    // allow the window to extend outside of the screen
                    addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                    clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                }
                WindowManager.LayoutParams.FLAG_FULLSCREEN -> {
                    // show full screen
                    addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
                    clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
                    clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                }
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        logv { "[${uuid}-Lifecycle-onCreateView]" }
        // attachToRoot is false because the fragment manager attaches the returned view to the
        // container itself.
        return inflater.inflate(layout, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        logv { "[${uuid}-Lifecycle-onViewCreated]" }

        // A fresh container is needed each time the view is recreated, because a disposed
        // CompositeDisposable immediately disposes anything later added to it.
        subscription = CompositeDisposable()
        // Layout settings are applied before subscribing, so observers see the final orientation
        // and system UI state.
        updateMainLayout()
        subscribeUi()
    }

    open fun subscribeUi() {
        logv { "[${uuid}-Lifecycle-subscribeUi]" }
        // Bound to viewLifecycleOwner so delivery stops when the view is destroyed, even while the
        // fragment itself lives on.
        appViewModel.error.observe(viewLifecycleOwner, onError)
        appViewModel.onConnectionUpdate.observe(viewLifecycleOwner, onConnectionUpdate)
    }

    open fun unsubscribeUi() {
        logv { "[${uuid}-Lifecycle-unsubscribeUi]" }
        appViewModel.error.removeObserver(onError)
        appViewModel.onConnectionUpdate.removeObserver(onConnectionUpdate)
    }

    override fun onStart() {
        super.onStart()
        logv { "[${uuid}-Lifecycle-onStart]" }
    }

    override fun onResume() {
        super.onResume()
        logv { "[${uuid}-Lifecycle-onResume]" }
        // The secure flag is set on resume and cleared on pause, so it applies only while this
        // fragment is in the foreground.
        if (isSecure) activity?.addSecureFlag()
        DeviceExtensions.hideKeyboard()
    }

    override fun onPause() {
        super.onPause()
        logv { "[${uuid}-Lifecycle-onPause]" }
        if (isSecure) activity?.clearSecureFlag()
        DeviceExtensions.hideKeyboard()
    }

    override fun onDestroyView() {
        // Observers are removed explicitly before super.onDestroyView, while the view lifecycle is
        // still active.
        unsubscribeUi()
        if (!subscription.isDisposed)
            subscription.dispose()
        super.onDestroyView()
        logv { "[${uuid}-Lifecycle-onDestroyView]" }
    }

    override fun onDestroy() {
        super.onDestroy()
        logv { "[${uuid}-Lifecycle-onDestroy]" }
    }

    /**
     * delegates the back press to the hosting activity
     */
    fun onBackPressed() {
        logv { "[${uuid}-Lifecycle-onBackPressed] ${activity}" }
        activity?.onBackPressed()
    }

    /**
     * Returning false leaves the back press to the host; subclasses override this to consume it.
     */
    override fun consumeBackPress(): Boolean = false

    open fun onConnectivityUpdate(isConnected: Boolean) {
        logv { "[${uuid}-onConnectivityUpdate] isConnected=${isConnected}" }
    }

    open fun onError(exception: Throwable) {
        logv { "[${uuid}-onError] ${exception.javaClass.simpleName} ${exception.message}" }
    }

    override fun dispatchTouchEvent(event: MotionEvent): Boolean {
        try {
            // The array is null by default; any exception from hiding the keyboard is logged and
            // swallowed so touch dispatch goes on.
            viewsHideKeyboardOnFocusLoss.hideOnLostFocus(event)
        } catch (e: Exception) {
            loge { "[${uuid}-dispatchTouchEvent] ${e.message}" }
        }
        // Always false, so the touch is never reported as consumed here.
        return false
    }

    // method which is being called when the back stack changes. Triggers on add/remove of fragments on the back stack.
    override fun onBackStackChanged() {
        logv { "[${uuid}-Lifecycle-onBackStackChanged]" }
        // Re-applies orientation and system UI state, since another fragment on the back stack may
        // have changed them.
        updateMainLayout()
    }

    /** apply view dependent settings: [screenOrientation], [isFullScreen], ... */
    protected open fun updateMainLayout() {
        // set orientation
        if (!(activity?.requestedOrientation == screenOrientation)) {
            // Assigned only when it differs, avoiding a redundant orientation request to the
            // activity.
            activity?.requestedOrientation = screenOrientation
        }

        // update system ui visibility
        if (isFullScreen)
            activity?.hideSystemUI()
        else
            activity?.showSystemUI()
    }
}
