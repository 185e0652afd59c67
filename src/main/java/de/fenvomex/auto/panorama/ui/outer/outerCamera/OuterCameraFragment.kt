/*
 * Drives the exterior recording screen. When the device has the required sensors, it wires a
 * camera preview, compass view, tilt bars and record button together. Rotation-vector events pass
 * through an Rx chain into onRotationChange, which derives pitch and roll, updates the tilt bars
 * and enables the record button only while the phone is held within limits. Events delivered to
 * onSensorChanged smooth the azimuth; while recording, they feed the compass and log angle and
 * elapsed time into the processing view model. Recording takes a ghost snapshot and stops when the
 * compass reaches 360 degrees; onVideoTaken then checks the result and either restarts the screen
 * with an alert or opens the preview.
 */
package de.fenvomex.auto.panorama.ui.outer.outerCamera

import android.content.Context
import android.graphics.Bitmap
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.Surface
import android.view.View
import android.view.WindowManager

import androidx.appcompat.app.AlertDialog
import androidx.core.os.bundleOf
import androidx.lifecycle.Observer
import androidx.navigation.NavController
import androidx.navigation.fragment.findNavController

import com.symevel.android.core.extensions.getSensorManager
import com.symevel.android.core.extensions.getWindowManager
import com.symevel.android.core.extensions.gone
import com.symevel.android.core.extensions.hide
import com.symevel.android.core.extensions.onClick
import com.symevel.android.core.extensions.show
import com.symevel.transcoder.ffmpeg.FFMpegTranscoder
import com.github.florent37.application.provider.application
import com.valmetia.rxsensors.RxSensor
import com.valmetia.rxsensors.RxSensorFilter
import com.valmetia.rxsensors.RxSensorTransformer
import com.otaliastudios.cameraview.CameraException
import com.otaliastudios.cameraview.CameraListener
import com.otaliastudios.cameraview.PictureResult
import com.otaliastudios.cameraview.VideoResult
import com.otaliastudios.cameraview.controls.Audio
import com.otaliastudios.cameraview.controls.Hdr
import com.otaliastudios.cameraview.controls.Mode
import com.otaliastudios.cameraview.size.AspectRatio
import com.otaliastudios.cameraview.size.SizeSelectors

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.logSensorCapabilities
import de.fenvomex.auto.panorama.extensions.showOuterCameraTooShortAlert
import de.fenvomex.auto.panorama.extensions.showOuterCameraWrongDirectionAlert
import de.fenvomex.auto.panorama.extensions.showSensorUnreliable
import de.fenvomex.auto.panorama.koin.modules.GlideApp
import de.fenvomex.auto.panorama.models.postprocessing.RecordingInfo
import de.fenvomex.auto.panorama.services.sensor.DeviceOrientation
import de.fenvomex.auto.panorama.storage.AppConfiguration
import de.fenvomex.auto.panorama.ui.BaseFragment
import de.fenvomex.auto.panorama.ui.paintcode.Direction
import de.fenvomex.auto.panorama.ui.paintcode.RecordButtonAnimation
import de.fenvomex.auto.panorama.util.SensorUtils
import de.fenvomex.auto.panorama.viewmodel.InventoryListViewModel
import de.fenvomex.auto.panorama.viewmodel.PanoProcessingViewModel
import de.fenvomex.auto.panorama.viewmodel.UnlistedInventoryListViewModel

import io.reactivex.BackpressureOverflowStrategy
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.File
import java.util.concurrent.TimeUnit

import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

import kotlinx.android.synthetic.main.fragment_outer_camera.*

import net.vallavan.logger.Logger.logd
import net.vallavan.logger.Logger.loge
import net.vallavan.logger.Logger.logv
import net.vallavan.logger.Logger.logw
import net.vallavan.resourceextension.resString

import org.koin.android.ext.android.inject
import org.koin.core.context.GlobalContext

/**
 * Acts as its own SensorEventListener, so onSensorChanged receives the events of the
 * OrientationSensor that initSensors creates with this fragment.
 */
class OuterCameraFragment : BaseFragment(), SensorEventListener {

    override val layout = R.layout.fragment_outer_camera
    override val screenFlag: Int = WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
    override val isFullScreen: Boolean = true
    override var screenOrientation: Int = 0

    private val inventoryListViewModel: InventoryListViewModel by inject()
    private val linkingInventoryViewModel: UnlistedInventoryListViewModel by inject()
    private val panoProcessingViewModel: PanoProcessingViewModel by inject()

    private var animation: RecordButtonAnimation? = null

    var outerCameraListener: OuterCameraListener? = null

    /**
     * determineOrientation only acts when the held-level state differs from this flag, so the
     * views are toggled once per change rather than on every event.
     */
    private var isHintShowing = true
    /**
     * Set by startVideo and cleared by stopVideo and onPause; it gates compass logging in
     * onSensorChanged and the vertical tilt bar updates.
     */
    private var isRecording = false

    /**
     * Chosen once in subscribeUi; it supplies the selected ad, whose path receives the video, and
     * the ghost picture LiveData.
     */
    private var selectedViewModel: InventoryListViewModel? = null

    /**
     * Cleared the first time a low-accuracy magnetometer event arrives in onSensorChanged.
     */
    var showOnce = true
    /**
     * Walk angles reported during recording; as a set, a repeated angle is stored once.
     */
    var savedTimes: MutableSet<Int> = mutableSetOf()
    /**
     * Wall-clock start of the current recording in ms, subtracted to get each entry's elapsed
     * time.
     */
    var startTime = 0L
    /**
     * Last angle reported by the compass callback; onVideoTaken treats a value below 90 as too
     * short a walk.
     */
    var lastAzimuth = 0

    // Sensors
    lateinit var mSensorManager: SensorManager
    private var orientationSensorListener: OrientationSensor? = null
    private var pitch = 0f
    private var roll = 0f
    /**
     * Pitch and roll captured when recording starts, so the tilt bars show change since the start;
     * stopVideo resets them to 0.
     */
    private var pitchStartOffset = 0f
    private var rollStartOffset = 0f
    /**
     * Exponentially smoothed sine and cosine of the azimuth; averaging these instead of degrees
     * keeps readings on both sides of ±180 (e.g. 179 and -179) from averaging to 0.
     */
    var lastSin: Double = 0.0
    var lastCos: Double = 0.0
    /**
     * Weight kept from the previous smoothed value; each new event contributes 0.1 of its own sine
     * and cosine.
     */
    private val smoothingFactor = 0.9
    /**
     * Reused buffers for onRotationChange, so no arrays are allocated per event.
     */
    private val rotationMatrix = FloatArray(9)
    private val adjustedRotationMatrix = FloatArray(9)
    private val orientation = FloatArray(3)

    /**
     * Accuracy changes are not acted on here; onSensorChanged checks each event's accuracy
     * instead.
     */
    override fun onAccuracyChanged(sensor: Sensor, accuracy: Int) {
    }

    /**
     * lateinit: onResume and onPause use its eventListener, so subscribeUi has to have assigned it
     * first or the access throws.
     */
    lateinit var deviceOrientation: DeviceOrientation
    var accelerometer: Sensor? = null
    var magnetometer: Sensor? = null
    lateinit var vectorSensor: Sensor

    // Known accuracy values yield the name of their type, others the plain value.
    val SensorEvent.accuracyString: String
        get() = when (accuracy) {
            SensorManager.SENSOR_STATUS_UNRELIABLE -> Int::class.java.name
            SensorManager.SENSOR_STATUS_ACCURACY_LOW -> Int::class.java.name
            SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM -> Int::class.java.name
            SensorManager.SENSOR_STATUS_ACCURACY_HIGH -> Int::class.java.name
            else -> accuracy.toString()
        }

    override fun subscribeUi() {
        super.subscribeUi()

        // Sensor handles are assigned before the capability check, so onResume and onPause can use
        // them even when the check fails.
        mSensorManager = requireContext().getSystemService(Context.SENSOR_SERVICE) as SensorManager
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
        magnetometer = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD)
        deviceOrientation = DeviceOrientation()

        // Without the required sensors none of the camera, compass or sensor wiring happens; only
        // the dialog below is shown.
        if (SensorUtils().checkHasRequiredSensors(requireActivity())) {
            logv { "ffmpeg support status = ${FFMpegTranscoder.isSupported(application!!)}" }
            logSensorCapabilities()

            // Debug readouts are hidden, though the sensor callbacks still update their text.
            sensorValues.gone(true)
            startValues.gone(true)
            debugCompass.gone(true)

            logv { "inventoryListViewModel ads: ${inventoryListViewModel.selectedAds.value}" }
            logv { "linkingInventoryViewModel ads: ${linkingInventoryViewModel.selectedAds.value}" }

            // determine view model
            selectedViewModel = if (inventoryListViewModel.selectedAds.value == null) {
                // When the inventory list has no selection, the unlisted list's model is used for
                // the whole screen.
                linkingInventoryViewModel
            } else {
                inventoryListViewModel
            }
            // camera stuff
            camera_preview?.addCameraListener(object : CameraListener() {

                // Resolved from Koin on first use; it is only needed for navigating to the
                // preview.
                private val navController by lazy {
                    GlobalContext.get().koin.get<NavController>()
                }

                // The checks run in order and the first match wins. For example, a non-negative
                // clockwise angle with lastAzimuth 80 ends in the too-short alert even if record
                // times were logged. Each alert's button closes and destroys the camera and
                // navigates to this same screen, restarting it. Only the last branch opens the
                // preview with the video path.
                override fun onVideoTaken(result: VideoResult) {
                    logv { "onVideoTaken ${result.file.absolutePath}" }
                    when {
                        // Walked in the wrong direction
                        compass.angleClockwise < 0f -> activity?.showOuterCameraWrongDirectionAlert { _, _ ->
                            camera_preview?.close()
                            camera_preview?.destroy()
                            findNavController().navigate(R.id.action_outer_camera_self) }
                        // Walked to short
                        (roll >= 0f && roll < 15f) || lastAzimuth < 90 -> activity?.showOuterCameraTooShortAlert { _, _ ->
                            camera_preview?.close()
                            camera_preview?.destroy()
                            findNavController().navigate(R.id.action_outer_camera_self) }
                        // Sensor read error
                        panoProcessingViewModel.compassRecordTimes.isEmpty() -> activity?.showSensorUnreliable { _, _ ->
                            camera_preview?.close()
                            camera_preview?.destroy()
                            findNavController().navigate(R.id.action_outer_camera_self) }
                        else -> navController.navigate(R.id.action_outer_camera_to_outer_preview,
                            bundleOf("videoPath" to result.file.absolutePath,
                                     "enableControls" to true,
                                     "isAfterRecording" to true)
                        )
                    }
                }

                // Only snapshots are used: the takePictureSnapshot in startVideo lands here, and
                // its bitmap is posted to the ghost LiveData that onGhostImage displays.
                override fun onPictureTaken(result: PictureResult) {
                    logv { "onPictureTaken $result" }
                    if (result.isSnapshot) {
                        result.toBitmap { selectedViewModel?.ghostPictureData?.postValue(it) }
                    }
                }

                override fun onCameraError(exception: CameraException) {
                    super.onCameraError(exception)
                    loge { exception.message }
                }
            })

            // The record button animation is created before the click handler that plays it is
            // attached.
            addAnimation()

            addClickListener()

            // Observed with this fragment as owner; unsubscribeUi also removes the observer
            // explicitly.
            selectedViewModel?.ghostPictureData?.observe(this, onGhostImage)
            addCompassListener()
            initSensors()
            setVerticalTiltViews()
        } else {
            // The OK button dismisses the dialog, and dismissing it leaves the screen once, since
            // the camera cannot work without the required sensors.
            AlertDialog.Builder(requireActivity())
                .setTitle(R.string.no_sensor_dialog_title)
                .setMessage(R.string.no_sensor_dialog_text)
                .setNeutralButton(android.R.string.ok, null)
                .setOnDismissListener { onBackPressed() }
                .show()
        }
    }

    /**
     * Undoes subscribeUi. Clearing the compass callbacks keeps stopVideo and view updates from
     * firing afterwards. Setting the ghost LiveData to null keeps a new observer from receiving
     * the old snapshot.
     */
    override fun unsubscribeUi() {
        super.unsubscribeUi()
        animation?.cancelAnimation()
        animation?.onCleared()
        animation = null

        selectedViewModel?.ghostPictureData?.removeObserver(onGhostImage)
        selectedViewModel?.ghostPictureData?.value = null
        camera_preview?.clearAnimation()
        camera_preview?.clearFrameProcessors()
        camera_preview?.clearCameraListeners()

        outerCameraListener?.onCleared()
        outerCameraListener = null

        compass.onReached360Degrees = null
        compass.onRotationAngleChanged = null
        compass.onWalkDirectionChanged = null
        compass.reset()

        selectedViewModel?.ghostPictureData?.removeObservers(this)

        // Releases the OrientationSensor registration and any registration of this fragment as a
        // listener.
        orientationSensorListener?.unregister()
        getSensorManager().unregisterListener(this)
    }

    /**
     * Reopens the camera in silent video mode on every resume and registers both raw sensors that
     * feed DeviceOrientation's pitch; onPause undoes both.
     */
    override fun onResume() {
        super.onResume()
        camera_preview?.setAudio(Audio.OFF)
        camera_preview?.mode = Mode.VIDEO
        camera_preview?.open()

        mSensorManager.registerListener(
            deviceOrientation.eventListener,
            accelerometer,
            SensorManager.SENSOR_DELAY_UI
        )
        mSensorManager.registerListener(
            deviceOrientation.eventListener,
            magnetometer,
            SensorManager.SENSOR_DELAY_UI
        )

        // Re-applied on each resume so the system bars stay hidden in sticky immersive mode.
        activity?.window?.decorView?.let { v ->
            v.systemUiVisibility = (
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                            or View.SYSTEM_UI_FLAG_FULLSCREEN
                    )
        }
    }

    override fun onPause() {
        super.onPause()
        mSensorManager.unregisterListener(this.deviceOrientation.eventListener)
        camera_preview?.close()
        // Cleared so onSensorChanged stops logging compass entries while the screen is paused.
        isRecording = false
    }

    override fun onDestroy() {
        super.onDestroy()
        camera_preview?.destroy()
    }

    // ========================================================= Compass =======================================================================

    private fun addCompassListener() {
        // Completing a full circle ends the recording without a button press.
        compass.onReached360Degrees = {
            stopVideo()
        }
        // The ghost snapshot is visible only from 320 degrees on: an angle of 300 hides it and 330
        // shows it, so it appears as the walk nears its starting point.
        compass.onRotationAngleChanged = { angle ->
            ghost_view.gone(angle < 320f)
        }
        compass.onWalkDirectionChanged = { walkDirection ->
            showWalkDirectionInstruction(walkDirection)
        }
    }

    /**
     * Kept in a field so the same instance can be passed to both observe and removeObserver; loads
     * each bitmap into ghost_view with a center crop and a quarter-size thumbnail first.
     */
    private val onGhostImage = Observer<Bitmap> {
        GlideApp.with(this)
                .load(it)
                .centerCrop()
                .thumbnail(.25f)
                .into(ghost_view)
                .waitForLayout()
                .clearOnDetach()
    }


    // ========================================================= OnClickListener =================================================================
    private fun addClickListener() {

        // Clears the selection before leaving, so the next subscribeUi chooses its view model
        // afresh.
        image_view_close.onClick {
            selectedViewModel!!.selectedAds.value = null
            onBackPressed()
        }

        record_button.onClick {
            onRecordButton()
        }

        // Both hint buttons stop any running video and switch to the manual exterior flow.
        manual_button_hint1.onClick {
            camera_preview.stopVideo()
            findNavController().navigate(R.id.action_outer_camera_to_exterior_manual)
        }
        manual_button_hint2.onClick {
            camera_preview.stopVideo()
            findNavController().navigate(R.id.action_outer_camera_to_exterior_manual)
        }
    }

    //================== Sensor Values and Labeling ====================================

    private fun addAnimation() {
        animation = RecordButtonAnimation(record_button)
    }

    private fun initSensors() {
        // Rotation-vector events are read on the computation scheduler and filtered to medium
        // accuracy or better. They are buffered up to 128, dropping the newest on overflow, then
        // deduplicated and low-pass filtered. Each event's values reach onRotationChange on the
        // main thread, and the subscription is added to subscription for disposal.
        RxSensor.sensorEvent(context, Sensor.TYPE_ROTATION_VECTOR, SensorManager.SENSOR_DELAY_UI)
            .subscribeOn(Schedulers.computation())
            .filter(RxSensorFilter.minAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM))
            .onBackpressureBuffer(128, { logv { "dropped item!" } }, BackpressureOverflowStrategy.DROP_LATEST)
            .distinctUntilChanged(RxSensorFilter.uniqueEventValues())
            .compose(RxSensorTransformer.lowPassFilterY(0.2f))
            .map { it.values }
            .toObservable()
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onRotationChange(it) }, { loge { it.localizedMessage } })
            .addTo(subscription)

        // This fragment is passed as the listener, so onSensorChanged receives the events and
        // reads azimuthRadians back from this object.
        orientationSensorListener = OrientationSensor(getSensorManager(), this@OuterCameraFragment)
        orientationSensorListener?.register(requireActivity(), SensorManager.SENSOR_DELAY_UI)
    }

    override fun onSensorChanged(event: SensorEvent?) {
        event ?: return
        // Low-accuracy events are logged and dropped before any azimuth work.
        if (event.accuracy < SensorManager.SENSOR_STATUS_ACCURACY_MEDIUM) {
            logw { "onSensorChanged accuracy unreliable: ${event.accuracyString} ${event.sensor.stringType} ${event.sensor.type}" }
            if (showOnce) {
                if (event.sensor.type == Sensor.TYPE_MAGNETIC_FIELD) {
                    showOnce = false
                }
            }
            return
        }

        val azimuthFromSensor = orientationSensorListener?.azimuthRadians ?: 0f
        // Converts radians to degrees (180/π ≈ 57.2958); a missing listener gives 0.
        val azimuth = azimuthFromSensor * 57.295776f

        // Example: from lastSin 0 and lastCos 1 (heading 0), a raw azimuth of π/2 gives lastSin
        // 0.1 and lastCos 0.9. smoothedAzimuth is then atan2(0.1, 0.9) ≈ 6.3 degrees and
        // approaches 90 over later events.
        lastSin = lastSin * smoothingFactor + (1 - smoothingFactor) * sin(azimuthFromSensor.toDouble())
        lastCos = lastCos * smoothingFactor + (1 - smoothingFactor) * cos(azimuthFromSensor.toDouble())

        val smoothedAzimuth = (atan2(lastSin, lastCos) * 57.295776f)

        val valuesText = String.format("azimuth=%.2f smoothedAzimuth=%.2f",
            azimuth, smoothedAzimuth)
        startValues.text = valuesText

        if (isRecording) {
            // Only while recording does the compass receive the angle. Its callback yields an Int
            // walk angle, which selects the Int overload of showWalkDirectionInstruction.
            compass.setAzimuth(smoothedAzimuth.toFloat()) { walkDirection ->
                val diffTime = System.currentTimeMillis() - startTime
                // Splits elapsed time into seconds and milliseconds: 65432 ms gives 65 and 432,
                // formatted as "0065.432".
                val millis = diffTime % 1000
                val second = diffTime / 1000

                val recordTime = String.format("%04d.%03d", second, millis)

                showWalkDirectionInstruction(walkDirection)
                //
                // Save time and angle
                //
                lastAzimuth = walkDirection
                logv { "azimuth set to: $lastAzimuth" }
                logd { "it set to: $walkDirection" }
                savedTimes.add(walkDirection)
                // Each callback appends one entry; onVideoTaken treats an empty list as a sensor
                // failure.
                panoProcessingViewModel.compassRecordTimes.add(RecordingInfo(angle = lastAzimuth,
                                                                     xAxisState = left_vertical_tiltbarView.xAxisColorState.value,
                                                                     time = recordTime,
                                                                     timeStamp = diffTime.toDouble()))
            }
        }
    }

    private fun onRotationChange(event: FloatArray) {
        // Convert the rotation-vector to a 3x3 matrix.
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event)
        // Picks the axis pair for remapCoordinateSystem from the current display rotation, with
        // unrotated as the default.
        val rotation = getWindowManager().defaultDisplay.rotation

        val (x, y) = when (rotation) {
            Surface.ROTATION_90 -> Pair(SensorManager.AXIS_Z, SensorManager.AXIS_MINUS_X)
            Surface.ROTATION_180 -> Pair(SensorManager.AXIS_MINUS_X, SensorManager.AXIS_MINUS_Z)
            Surface.ROTATION_270 -> Pair(SensorManager.AXIS_MINUS_Z, SensorManager.AXIS_X)
            else -> Pair(SensorManager.AXIS_X, SensorManager.AXIS_Z)
        }

        SensorManager.remapCoordinateSystem(rotationMatrix, x, y, adjustedRotationMatrix)

        // Express the updated rotation matrix as three orientation angles.
        SensorManager.getOrientation(rotationMatrix, orientation)


        // Pitch comes from DeviceOrientation's average of the raw sensors; roll comes from the
        // rotation-vector orientation, converted to degrees.
        pitch = this.deviceOrientation.averagePitch
        //0: rotaion around z axis.
        //1: rotaion around x axis.
        //2: rotaion around y axis. 
        roll = orientation[2] * 57.295776f

        val valuesText = String.format(
            "pitch=%.2f roll=%.2f",
            pitch, roll
        )
        sensorValues.text = valuesText

        // Hide manual buttons while recording
        manual_button_hint1.gone(isRecording)
        manual_button_hint2.gone(isRecording)

        // Runs on every rotation event, so the record button's availability follows the phone's
        // tilt continuously.
        determineOrientation(pitch, roll)
        updateTiltBar()
        updateVerticalTiltViews()
    }

    private fun updateTiltBar() {
        // Shows pitch relative to its value at recording start; outside a recording the offset is
        // 0, so raw pitch is shown.
        val angle: Float = pitch - pitchStartOffset

        tiltbarView.angle = angle
    }

    private fun updateVerticalTiltViews() {
        if (!isRecording) return
        // Bars are centered at 180. For example, rollStartOffset -40 with a current roll of -50
        // gives angle -10, so both bars show 170.
        val angle: Float = roll + (-rollStartOffset)

        left_vertical_tiltbarView.angle = 180f + angle
        right_vertical_tiltbarView.angle = 180f + angle
    }

    private fun showWalkDirectionInstruction(direction: Direction) {
        logv { "azimuth: $lastAzimuth" }
        // Shows the right-direction text only for counter-clockwise movement with a non-negative
        // last angle; every other case shows the wrong-direction text.
        if (direction ==Direction.CounterClockwise && lastAzimuth >= 0) {
            text_right_direction.show()
            text_wrong_direction.hide()
        }
        else {
            text_right_direction.hide()
            text_wrong_direction.show()
        }
    }

    private fun showWalkDirectionInstruction(azimuth: Int) {
        // A non-negative walk angle counts as the right direction.
        if (azimuth >= 0) {
            text_right_direction.show()
            text_wrong_direction.hide()
        }
        else {
            text_right_direction.hide()
            text_wrong_direction.show()
        }
    }

    // Auto hide and show the recording button and vertical hints
    private fun determineOrientation(pitch: Float, roll: Float) {
        // Enables recording when pitch is within ±30 degrees and roll is below -15, e.g. pitch 10
        // and roll -20. A pitch of 40 or a roll of -10 disables it again.
        if (pitch in -30f..30f && roll < -15f && isHintShowing) {
            container_hint_1.gone()
            compass_container.show()
            record_button.isInactive = false
            record_button.isClickable = true
            isHintShowing = false
        } else if ((pitch !in -30f..30f || roll >= -15f) && !isHintShowing){
            container_hint_1.show()
            compass_container.gone()
            record_button.isInactive = true
            record_button.isClickable = false
            isHintShowing = true
        }
    }

    /**
     * Set the vertical tilt views to their start angle
     */
    private fun setVerticalTiltViews() {
        left_vertical_tiltbarView.angle = 180.0f
        right_vertical_tiltbarView.angle = 180.0f
    }


    //===================================== CAMERA =========================================

    private fun onRecordButton() {
        // The record button works as a toggle; its new state decides whether recording starts or
        // stops.
        record_button.isActive = !record_button.isActive
        if (record_button.isActive) {
            record_label.text = R.string.kStop.resString
            animation?.playAnimation()
            startVideo()
        } else {
            record_label.text = R.string.kStart.resString
            animation?.stopAnimation()
            stopVideo()
        }
    }

    private fun startVideo() {
        // Clears the previous run's entries and zeros the timer and compass before any new angle
        // is logged.
        panoProcessingViewModel.compassRecordTimes.clear()
        startTime = System.currentTimeMillis()
        isRecording = true
        compass.reset()

        // The current tilt becomes the zero point for both tilt bars.
        rollStartOffset = roll
        pitchStartOffset = pitch

        camera_preview?.mode = Mode.VIDEO
        camera_preview?.hdr = if (AppConfiguration.enableCameraHDR) Hdr.ON else Hdr.OFF
        // Size caps are 3840x2160 with 4k enabled, otherwise 2400x1080.
        val width = SizeSelectors.maxWidth(if (AppConfiguration.enableCamera4k) 3840 else 2400)
        val height = SizeSelectors.maxHeight(if (AppConfiguration.enableCamera4k) 2160 else 1080)
        val dimensions = SizeSelectors.and(width, height)

        val ratio = SizeSelectors.aspectRatio(AspectRatio.of(16, 9), 0.0F)
        // Selectors are tried in order: a 16:9 size within the cap, then any exact 16:9 size
        // (tolerance 0), then the biggest available size.
        val size = SizeSelectors.or(
            SizeSelectors.and(ratio, dimensions),  // Try to match 16:9 within the max size.
            ratio,  // Try to match 16:9.
            SizeSelectors.biggest() // If none is found, take the biggest.
        )
        camera_preview.setVideoSize(size)
        // This snapshot becomes the ghost image via onPictureTaken.
        camera_preview.takePictureSnapshot()

        // Video only starts when an ad is selected. Focus is centered and held for two minutes
        // (120000 ms) before it resets, and the video is written to the ad's exterior video path.
        selectedViewModel?.selectedAds?.value?.let {
            camera_preview?.startAutoFocus((camera_preview.width / 2).toFloat(), (camera_preview.height / 2).toFloat())
            camera_preview?.setAutoFocusResetDelay(TimeUnit.MINUTES.toMillis(2))
            camera_preview?.takeVideo(File(it.exteriorVideoFileAbsPath))
        }
    }

    /**
     * Called by the record button and by the compass at 360 degrees; resetting the offsets returns
     * the pitch bar to raw pitch.
     */
    private fun stopVideo() {
        isRecording = false
        camera_preview.stopVideo()
        rollStartOffset = 0f
        pitchStartOffset = 0f
    }

}
