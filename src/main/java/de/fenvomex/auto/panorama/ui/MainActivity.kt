/*
 * Hosts the app's navigation graph, binds to the upload and panorama processing services, and
 * forwards back presses, back-stack changes and touch events to whichever fragment is current. The
 * upload service is bound in onStart and unbound in onStop, with uploadServiceBound guarding calls
 * made through it. The processing service is bound only when the view model reports it active or
 * when a video is handed over; its listener is attached on resume, detached on pause, and the
 * binding is dropped on destroy. Results from the player screen lead to deleting an ad's interior
 * and/or exterior view, either locally or through a server request, while a progress overlay is
 * shown. Pending delete requests live in one CompositeDisposable that is disposed on destroy.
 */
package de.fenvomex.auto.panorama.ui

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.ServiceConnection
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.IBinder
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.fragment.app.FragmentManager
import androidx.navigation.findNavController
import androidx.navigation.fragment.NavHostFragment
import androidx.transition.Fade
import androidx.transition.TransitionManager
import androidx.work.WorkManager
import com.symevel.android.core.extensions.getString
import com.symevel.android.core.extensions.gone
import com.symevel.android.core.extensions.hideKeyboard
import com.symevel.android.core.extensions.hideSystemUI
import com.symevel.android.core.extensions.show
import com.symevel.android.core.extensions.showSystemUI
import com.symevel.android.core.interfaces.BackPress
import com.symevel.android.core.interfaces.DispatchTouchEventHandler
import com.symevel.android.core.storage.sharedPreference
import com.symevel.freedomplayer.PlayerTypes
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.debug.DebugMenu
import de.fenvomex.auto.panorama.extensions.showInternetProblemAlert
import de.fenvomex.auto.panorama.extensions.showVideoProcessingAlert
import de.fenvomex.auto.panorama.models.InExFileState
import de.fenvomex.auto.panorama.models.inventory.Ads
import de.fenvomex.auto.panorama.services.PanoProcessingListener
import de.fenvomex.auto.panorama.services.PanoProcessingService
import de.fenvomex.auto.panorama.services.network.RequestProvider
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.ui.player.FreedomPlayerFragment
import de.fenvomex.auto.panorama.upload.AndroidUploadService
import de.fenvomex.auto.panorama.upload.models.UploadContract
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import de.fenvomex.auto.panorama.viewmodel.PanoProcessingViewModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import net.vallavan.logger.Logger
import net.vallavan.logger.Logger.loge
import net.vallavan.logger.Logger.logv
import net.vallavan.logger.TAG
import net.vallavan.logger.snack
import net.vallavan.resourceextension.getResString
import org.koin.android.ext.android.inject
import org.parceler.Parcels

class MainActivity : AppCompatActivity(), UploadContract, PanoProcessingListener {

    /**
     * Resolved lazily through Koin, so nothing is looked up until first access.
     */
    val debugMenu: DebugMenu by inject()
    val navHost: NavHostFragment by inject()
    val viewModel: InventoryListViewModel by inject()
    val panoViewModel: PanoProcessingViewModel by inject()
    /**
     * Created in onCreate and disposed in onDestroy; every delete request is added here, so
     * disposing it cancels requests still in flight.
     */
    lateinit var subscription: CompositeDisposable
    /**
     * Backed by shared preferences under the key "baseUrl" with an empty default, and overwritten
     * with AppConfiguration.uploadBaseUrl on every onCreate.
     */
    private var baseUrl: String by sharedPreference("baseUrl", "")
    /**
     * True only between onServiceConnected and onStop or onServiceDisconnected; uploadAd and
     * cancelAd check it before touching the lateinit uploadService.
     */
    private var uploadServiceBound = false
    /**
     * Non-null only after onServiceConnected and reset in unbindProcessingService;
     * startProcessingService treats null as a signal to start and bind the service.
     */
    private var processingService: PanoProcessingService? = null
    /**
     * Recomputed on each access, so it always reflects the fragment currently shown in the nav
     * host.
     */
    private val currentFragment
        get() = navHost.childFragmentManager.findFragmentById(R.id.navHost)

    private val uploadServiceConnection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as AndroidUploadService.LocalBinder
            uploadService = binder.getService()
            // Routes the service's connectivity callback to the activity's alert.
            uploadService.onInternetProblem = {
                onInternetProblem()
            }
            uploadServiceBound = true
        }

        override fun onServiceDisconnected(className: ComponentName) {
            uploadServiceBound = false
        }
    }

    private fun writePermissionForLeakCanary() {
    }

    private val processingServiceConnection = object : ServiceConnection {

        override fun onServiceConnected(className: ComponentName, service: IBinder) {
            val binder = service as PanoProcessingService.LocalBinder
            processingService = binder.service
            // Registers the activity so the service can call onError and unbindProcessingService
            // on it.
            processingService?.attachListener(this@MainActivity)
        }

        override fun onServiceDisconnected(className: ComponentName) {
        }
    }

    /**
     * Reading this before the first connection throws UninitializedPropertyAccessException, which
     * is why callers check uploadServiceBound first.
     */
    private lateinit var uploadService: AndroidUploadService

    /**
     * Mirrors the latest delivered intent; it is only read for logging.
     */
    var arguments: Intent? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTheme(R.style.AppTheme)
        setContentView(R.layout.activity_main)
        // Clears finished work records kept by WorkManager each time the activity is created.
        WorkManager.getInstance().pruneWork()
        viewModel.runAutoRefresh()
        baseUrl = AppConfiguration.uploadBaseUrl
        debugMenu.build()
        addBackStackChangeListener()
        subscription = CompositeDisposable()
        writePermissionForLeakCanary()
        arguments = intent
        logv { "[onCreate] savedInstanceState=${savedInstanceState} intent=${arguments} extras=${arguments?.extras?.getString()}" }
        // Called on every creation, including recreation with a saved state.
        viewModel.clearUploadingOnAppStart()
        // The close icon hides the progress overlay container.
        findViewById<ImageView>(R.id.close_dialog).setOnClickListener {
            findViewById<ConstraintLayout>(R.id.dialogContainer).gone()
        }
    }

    override fun onStart() {
        super.onStart()
        val uploadServiceIntent = Intent(this, AndroidUploadService::class.java)
        // Paired with unbindService in onStop, so the upload service stays bound only while the
        // activity is started.
        bindService(uploadServiceIntent, uploadServiceConnection, Context.BIND_AUTO_CREATE)
        // Binds only when processing is reported active and no binding exists yet, so a repeated
        // onStart does not bind twice.
        if (panoViewModel.isServiceActive && processingService == null) {
            val processingServiceIntent = Intent(this, PanoProcessingService::class.java)
            bindService(processingServiceIntent, processingServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onResume() {
        super.onResume()
        // If processing has finished, the binding is dropped; otherwise the listener removed in
        // onPause is attached again.
        if (!panoViewModel.isServiceActive) unbindProcessingService(true)
        else processingService?.attachListener(this)
    }

    override fun onPause() {
        super.onPause()
        // Stops service callbacks from reaching the activity while it is paused.
        processingService?.detachListener()
    }


    override fun onStop() {
        super.onStop()
        unbindService(uploadServiceConnection)
        // Reset by hand because onServiceDisconnected is not called for an explicit unbind.
        uploadServiceBound = false
    }

    private fun logPermissionError(it: Throwable) {
        Logger.e(it)
    }

    private fun onPermissionResult(it: Boolean) = Unit

    private fun addBackStackChangeListener() {
        // Lets the current fragment react to back-stack changes when it implements
        // OnBackStackChangedListener.
        navHost.childFragmentManager.addOnBackStackChangedListener {
            val fragment = currentFragment
            logv { "onBackStackChanged currentFragment=${fragment?.TAG}" }
            (fragment as? FragmentManager.OnBackStackChangedListener)?.onBackStackChanged()
        }
    }

    /**
     * Falls back to the default up handling when the nav controller has nothing to pop.
     */
    override fun onSupportNavigateUp(): Boolean = navHost.navController.navigateUp() || super.onSupportNavigateUp()

    /**
     * Order matters: an open debug drawer is closed first, then a BackPress fragment may consume
     * the press, and only otherwise does default back handling run.
     */
    override fun onBackPressed() {
        hideKeyboard()
        val currentFragment = currentFragment

        // close drawer on back
        if (debugMenu.isDrawerOpen) {
            debugMenu.closeDrawer()
        } else {

            // check backpress consumer
            if (currentFragment is BackPress) {
                val isConsumed = currentFragment.consumeBackPress()
                if (isConsumed) return
            }
            super.onBackPressed()
        }
    }

    /**
     * A DispatchTouchEventHandler fragment sees the event first; a null event counts as not
     * consumed, and the activity handles the event whenever the fragment did not consume it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean = currentFragment.let {
        if (it is DispatchTouchEventHandler) {
            val consumed = ev?.let { event ->
                it.dispatchTouchEvent(event)
            } ?: false
            consumed || super.dispatchTouchEvent(ev)
        } else
            super.dispatchTouchEvent(ev)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // For this request code the app navigates home regardless of the result code, except when
        // an OK result carries no "id" extra, which returns before navigation.
        if (requestCode == FreedomPlayerFragment.FREEDOM_PLAYER_ACTIVITY_REQUEST_CODE) {
            // Handle the result for freedom player
            if (resultCode == Activity.RESULT_OK) {
                // Handle successful result
                logv { "freedom player activity result extras: ${data?.extras?.getString()} adId=${data?.extras?.getString("id")}" }
                val adId = data?.extras?.getString("id")
                if (adId == null) return

                viewModel.repository.readById(adId) { ad ->
                    logv { "readById=$adId idInterior=${ad?.idInterior} idExterior=${ad?.idExterior}" }

                    // The player type is read from an extra whose key is the PlayerTypes class
                    // name and compared against fixed strings.
                    val playerType = data?.extras?.getString(PlayerTypes::class.java.name)
                    // The 360 player deletes only the interior, the sequential image player only
                    // the exterior, and any other or missing type deletes both; in that last case
                    // two fade-out calls are posted and the first one hides the overlay.
                    when (playerType) {
                        "THREE_HUNDRED_SIXTY_PLAYER" -> {
                            fadeInProgressDialog()
                            deleteInterior(ad) { fadeOutProgressDialog() }
                            return@readById
                        }
                        "SEQUENTIAL_IMAGE_PLAYER" -> {
                            fadeInProgressDialog()
                            deleteExterior(ad) { fadeOutProgressDialog() }
                            return@readById
                        }
                        else -> {
                            fadeInProgressDialog()
                            deleteInterior(ad) { fadeOutProgressDialog() }
                            deleteExterior(ad)  { fadeOutProgressDialog() }
                        }
                    }
                }
            }
            findNavController(R.id.navHost).navigate(R.id.home)
        }

    }

    /**
     * Calls onCompletion exactly once on every path: right after a local delete, after the server
     * delete succeeds or fails, or immediately when the ad or its exterior id is null.
     */
    fun deleteExterior(ad: Ads?, onCompletion: (() -> Unit)?) {
        val exteriorFileState = ad?.exteriorFileState
        // A locally stored exterior is removed from the repository only, without a server request.
        if (exteriorFileState == InExFileState.LOCAL) {
            viewModel.repository.deleteExteriorLocalData(ad)
            onCompletion?.invoke()
            return
        }

        // The request runs on the io scheduler and reports on the main thread; once disposed
        // through subscription, neither callback runs and onCompletion is skipped.
        ad?.idExterior?.let {
            RequestProvider.deleteExternalView(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    viewModel.repository.deleteExteriorData(ad)
                    onCompletion?.invoke()
                    snack(R.string.kDeleteSuccess.getResString())
                }, { e ->
                    loge { e.localizedMessage }
                    onCompletion?.invoke()
                    snack(R.string.kDeletionFailed.getResString())
                }).addTo(subscription)
        } ?: onCompletion?.invoke()

    }

    /**
     * Same flow as deleteExterior, but uses the interior state, the interior id and the interior
     * repository calls.
     */
    private fun deleteInterior(ad: Ads?, onCompletion: (() -> Unit)?) {
        val interiorFileState = ad?.interiorFileState
        if (interiorFileState == InExFileState.LOCAL) {
            viewModel.repository.deleteInteriorLocalData(ad)
            onCompletion?.invoke()
            return
        }

        ad?.idInterior?.let {
            RequestProvider.deleteInternalView(it)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ response ->
                    viewModel.repository.deleteInteriorData(ad)
                    onCompletion?.invoke()
                    snack(R.string.kDeleteSuccess.getResString())
                }, { e ->
                    loge { e.localizedMessage }
                    onCompletion?.invoke()
                    snack(R.string.kDeletionFailed.getResString())
                }).addTo(subscription)
        } ?: onCompletion?.invoke()

    }

    override fun onDestroy() {
        // Cancels any delete request still pending so its callbacks cannot touch a destroyed
        // activity.
        if(subscription.isDisposed.not()){
            subscription.dispose()
        }
        unbindProcessingService(false)
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        // Replaces the stored intent so consumeIntent reads the new one instead of the launch
        // intent.
        setIntent(intent)
        arguments = intent
        logv { "[onNewIntent] intent=${arguments} extras=${arguments?.extras?.getString()}" }
        consumeIntent()
    }

    /**
     * Returns true only when the "Intent" extra equals "upload_notification"; the intent is
     * cleared afterwards, so a second call returns false.
     */
    private fun consumeIntent(): Boolean {
        logv { "[consumeIntent]" }
        val intentValue = this.intent?.getStringExtra("Intent")

        if (this.intent == null || intentValue == null) return false
        logv { "[consumeIntent] intent=${arguments} extras=${arguments?.extras?.getString()}" }
        val result = intentValue == "upload_notification"
        // remove intent
        this.intent = null
        return result
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        // Immersive flags are reapplied whenever focus returns, but only when the current fragment
        // is a BaseFragment that asks for full screen.
        if (hasFocus) {
            with(currentFragment as? BaseFragment) {
                if (this?.isFullScreen == true)
                    enterFullscreen()
            }
        }
    }

    override fun uploadAd(ad: Ads) {
        // Quietly does nothing while the service is not bound.
        if (uploadServiceBound)
            uploadService.uploadAd(ad)
    }

    override fun cancelAd(ad: Ads) {
        if (uploadServiceBound)
            uploadService.removeAd(ad)
    }


    /**
     * Combines the sticky immersive flag with the layout and hide flags, so the status and
     * navigation bars stay hidden and content is laid out beneath them.
     */
    fun enterFullscreen() {
        // Enable immersive mode
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    }


    private fun fadeInProgressDialog() {
        // Posted to the main looper so it can be called from any thread, such as a repository
        // callback.
        Handler(mainLooper).post {
            findViewById<TextView>(R.id.progress_detail).text = R.string.kDeleting.getResString()
            hideSystemUI()
            TransitionManager.beginDelayedTransition(findViewById<CoordinatorLayout>(R.id.main_container), Fade(Fade.IN))
            findViewById<ConstraintLayout>(R.id.dialogContainer).show()
        }
    }

    private fun fadeOutProgressDialog() {
        // Restores the system bars and fades the overlay out of view.
        Handler(mainLooper).post {
            showSystemUI()
            TransitionManager.beginDelayedTransition(findViewById<CoordinatorLayout>(R.id.main_container), Fade(Fade.IN))
            findViewById<ConstraintLayout>(R.id.dialogContainer).gone()
        }
    }

    fun onInternetProblem() {
       showInternetProblemAlert()
    }

    /**
     * If the service is already bound, the video is queued directly; otherwise the service is
     * started with the video path, ad and output path as extras and then bound.
     */
    fun startProcessingService(videoPath: String?, ad: Ads, savePath: Uri) {
        processingService?.let {
            val uri = Uri.parse(videoPath)
            it.addToQueue(ad, uri, savePath)
        } ?: run {
            val intent = Intent(this, PanoProcessingService::class.java)
            intent.putExtra(PanoProcessingService.KEY_VIDEO_PATH, videoPath)
            // The whole ad is sent under the key KEY_AD_ID, wrapped with Parcels so it can travel as
            // a Parcelable extra.
            intent.putExtra(PanoProcessingService.KEY_AD_ID, Parcels.wrap(ad))
            intent.putExtra(PanoProcessingService.KEY_OUTPUT_PATH, savePath.toString())
            logv { "Start ${PanoProcessingService::class.java.simpleName}" }
            // Starting the service in addition to binding it keeps it running after the activity
            // unbinds.
            startService(intent)
            bindService(intent, processingServiceConnection, Context.BIND_AUTO_CREATE)
        }
    }

    override fun onError(ad: Ads) {
        // A null title is shown as an empty string.
        showVideoProcessingAlert(ad.title ?: "")
    }

    override fun unbindProcessingService(serviceIsStopping: Boolean) {
        logv { "unbind ${PanoProcessingService::class.java.simpleName} $processingService"}
        // Unbinds only while a service reference is held, which avoids unbinding a connection that
        // was never bound.
        processingService?.let {
            unbindService(processingServiceConnection)
            processingService = null
        }
    }
}
