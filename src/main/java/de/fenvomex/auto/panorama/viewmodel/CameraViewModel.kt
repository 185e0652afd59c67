/*
 * Turns a recorded input video into a processed output video in two background stages and then
 * hands the result on. First, the stored compass recording times are filtered into a list of
 * timestamps, and FFMpegTranscoder extracts frames at those times into a new internal-storage
 * folder. Only after extraction completes with an output uri does MediaCodecTranscoder merge that
 * folder's frames into the output video. Both stages post a combined ProgressStatus to `progress`
 * on the main thread and report failures through `processError`. On success, the selected ad is
 * updated with the video path and frame folder, and navigation continues. All subscriptions share
 * one CompositeDisposable, which `onCleared` and `disposeAll` tear down.
 */
package de.fenvomex.auto.panorama.viewmodel

import android.net.Uri

import androidx.core.net.toFile
import androidx.core.os.bundleOf
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.navigation.NavController

import com.symevel.android.core.extensions.parseInternalStorageFile
import com.symevel.android.core.extensions.resBoolean
import com.symevel.transcoder.ffmpeg.FFMpegTranscoder
import com.symevel.transcoder.ffmpeg.Progress
import com.symevel.transcoder.mcvideoeditor.MediaCodecTranscoder
import com.symevel.transcoder.mcvideoeditor.MediaConfig

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.extensions.log
import de.fenvomex.auto.panorama.models.postprocessing.RecordingInfo
import de.fenvomex.auto.panorama.ui.base.liveData.Event

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers

import java.io.File

import net.vallavan.logger.logv

import org.koin.core.context.GlobalContext

class CameraViewModel : ViewModel() {

    val useSequentialPlayer by lazy { R.bool.use_sequential_player_for_outer_preview.resBoolean }

    /**
     * Filled from outside; `filterRecordTimes` also changes this list in place by dropping entries
     * with an out-of-range angle.
     */
    val compassRecordTimes = mutableListOf<RecordingInfo>()

    /**
     * Latest progress of each stage; both are combined into every ProgressStatus and cleared after
     * success or teardown.
     */
    private var extractFrameProgress: Progress? = null
    private var mergeFrameProgress: Progress? = null

    val progress = MutableLiveData<ProgressStatus>()
    private val _processError = MutableLiveData<Event<Throwable>>()

    /**
     * Set when extraction starts; it is later stored on the selected ad, passed to the player, and
     * deleted recursively by `disposeAll`.
     */
    var frameFolder: String? = null

    /**
     * Declared as a var because `disposeAll` swaps in a fresh instance. A disposed
     * CompositeDisposable immediately disposes anything added to it, so later runs need a new one.
     */
    private var disposable = CompositeDisposable()

    fun createProcessedVideo(inputUri: Uri, carId: String, outputUri: Uri) {

        // Entries without a time become "0".
        val times = filterRecordTimes().map { it.time ?: "0" }

        extractFramesFromVideo(inputUri, carId, times, outputUri)
    }

    private fun extractFramesFromVideo(
        inputVideoUri: Uri,
        id: String,
        times: List<String>,
        outputVideoUri: Uri
    ) {
        // Throws if the uri has no path; the File is used only to log whether the input exists.
        val inputVideoFile = File(inputVideoUri.path!!)
        val inputExists = inputVideoFile.exists()
        val output =
            "postProcess/$id/${System.currentTimeMillis()}/".parseInternalStorageFile()
        frameFolder = output.toString()
        logv { "extractFramesFromVideo start frameTimes=${times.size} id=${id} inputVideoUri=$inputVideoUri exists=$inputExists output=$frameFolder" }
        val application = com.github.florent37.application.provider.application!!
        // Work runs on the io scheduler, and callbacks come back on the main thread, where
        // `progress.value` may be set directly.
        FFMpegTranscoder
            .extractFramesFromVideo(application, times, inputVideoUri, "123", output)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    logv { "extractFramesFromVideo $it" }
                    extractFrameProgress = it
                    progress.value = ProgressStatus(extractFrameProgress, mergeFrameProgress)
                },
                {
                    it.printStackTrace()
                    logv { "extractFramesFromVideo onError ${it.message}" }
                    triggerError(Throwable("extracting frames fail ${it.message}"))
                },
                {
                    logv { "extractFramesFromVideo onComplete \$  progress.value " }
                    progress.value = ProgressStatus(extractFrameProgress, mergeFrameProgress)
                    // Merging starts only if the extraction reported an output uri. Otherwise an
                    // error is raised.
                    if (!extractFrameProgress?.uri?.toString().isNullOrEmpty()) {
                        logv { "extracted images path = ${extractFrameProgress?.uri?.path}" }
                        createVideoFromFrames(output, outputVideoUri)
                    } else {
                        triggerError(Throwable("extracting frames gave no output"))
                    }
                }
            ).addTo(disposable)
    }

    private fun createVideoFromFrames(
        framesUri: Uri,
        outputVideoUri: Uri
    ) {
        logv { "createVideoFromFrames start $outputVideoUri" }
        // Reads the frames from the folder extraction just filled; this runs only from the
        // extraction's completion branch.
        MediaCodecTranscoder
            .createVideoFromFrames(
                framesUri, outputVideoUri, MediaConfig(frameRate = 24), false
            )
            .subscribeOn(Schedulers.computation())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(
                {
                    logv { "createVideoFromFrames onSubscribe $it" }
                    mergeFrameProgress = it
                    progress.value = ProgressStatus(extractFrameProgress, mergeFrameProgress)
                },
                {
                    logv { "createVideoFromFrames onError ${it.message}" }
                    // `toFile` throws for a uri that is not a file uri, so the cleanup failure is
                    // logged and the error is still raised.
                    try {
                        logv { "deleting non completed video creation = ${outputVideoUri.toFile().delete()}" }
                    } catch (e: Exception) {
                        e.log()
                        logv { "deleting non completed video creation = ${e.message}" }
                    }
                    triggerError(Throwable("creating video fail ${it.message}"))
                },
                {
                    logv { "createVideoFromFrames onComplete $progress.value" }
                    progress.value = ProgressStatus(extractFrameProgress, mergeFrameProgress)
                    // Expects the merge stage to have emitted a Progress with a uri before
                    // completing; otherwise this throws.
                    triggerResult(mergeFrameProgress!!.uri!!)
                    // Cleared after the result is handed on, so a later run does not start with
                    // stale progress values.
                    extractFrameProgress = null
                    mergeFrameProgress = null
                }
            ).addTo(disposable)
    }

    /**
     * return 8 befor and after 8 start times of each direction from the compassRecordTimes
     */
    private fun filterRecordTimes(): ArrayList<RecordingInfo> {
        val result = arrayListOf<RecordingInfo>()

        /**
         * remove all compass recorded values which have no angle, or one more then 360 or smaller then 0
         */
        compassRecordTimes.removeAll { (it.angle ?: -1) < 0 || (it.angle ?: 0) > 360 }

        // Keys are angles; values keep the records in the list's order.
        val groupByAngle = hashMapOf<Int, ArrayList<RecordingInfo>>()

        /**
         * grouping recorded start times by angles
         */
        compassRecordTimes.mapIndexed { index, _ ->
            val element = compassRecordTimes[index]
            // Angles here are non-null, since `removeAll` above dropped every null angle.
            if (groupByAngle[element.angle] == null) groupByAngle[element.angle!!] =
                arrayListOf()
            groupByAngle[element.angle]?.add(element)
        }

        /**
         * picking 8 befor and after 8 start times of each direction from the grouped hashmap
         */
        groupByAngle.toSortedMap().forEach {
            repeat(8) { _ -> result.add(it.value.first()) }
            repeat(8) { _ -> result.add(it.value.last()) }
        }

        return result
    }

    /**
     * For an even size it picks the lower of the two middle items. Size 4 gives index 1; size 5
     * gives index 2.
     */
    private fun returnMiddleElement(element: ArrayList<RecordingInfo>): RecordingInfo {
        return if (element.size % 2 == 0) element[element.size / 2 - 1] else element[element.size / 2]
    }

    val processError: LiveData<Event<Throwable>>
        get() = _processError

    internal fun triggerError(error: Throwable) {
        _processError.value = Event(error)
    }

    internal fun triggerResult(uri: Uri) {
        // Both view models are fetched from the global Koin context. A selected ad in the unlisted
        // list takes precedence over one in the inventory list.
        val inventoryListViewModel: InventoryListViewModel by lazy { GlobalContext.get().koin.get<InventoryListViewModel>() }
        val unlistedInventoryListViewModel: UnlistedInventoryListViewModel by lazy { GlobalContext.get().koin.get<UnlistedInventoryListViewModel>() }

        if (unlistedInventoryListViewModel.selectedAds.value != null) {
            (unlistedInventoryListViewModel.selectedAds.value)?.run {
                unlistedInventoryListViewModel.updateAds(
                    copy(
                        exteriorLocalVideoPath = uri.path,
                        frameFolder = this@CameraViewModel.frameFolder
                    )
                )
            }
        } else {
            (inventoryListViewModel.selectedAds.value)?.run {
                inventoryListViewModel.updateAds(
                    copy(
                        exteriorLocalVideoPath = uri.path,
                        frameFolder = this@CameraViewModel.frameFolder
                    )
                )
            }
        }

        val navController: NavController by lazy { GlobalContext.get().koin.get<NavController>() }

        // The resource flag chooses between opening the player with the frame folder and returning
        // home.
        if (useSequentialPlayer) {
            navController.navigate(
                R.id.freedom_player,
                bundleOf(
                    "frameFolder" to frameFolder
                )
            )
        } else {
            navController.navigate(R.id.action_outer_preview_to_home)
        }
    }

    fun deleteFile(path: String) = File(path).delete()

    override fun onCleared() {
        super.onCleared()
        // Stops any running extraction or merge so their callbacks no longer touch this view
        // model.
        if (disposable.isDisposed.not()) {
            disposable.dispose()
        }
        extractFrameProgress = null
        mergeFrameProgress = null
    }

    /**
     * Does nothing once the disposable is already disposed, for example after `onCleared`.
     */
    fun disposeAll() {
        if (disposable.isDisposed.not()) {
            disposable.dispose()
            try {
                // Removes the partly written frame folder; any failure while parsing or deleting
                // is caught and only logged.
                logv("deleting non completed video creation = ${Uri.parse(frameFolder)?.toFile()?.deleteRecursively()}")
            } catch (e: Exception) {
                logv("deleting non completed video creation = fail")
            }
            extractFrameProgress = null
            mergeFrameProgress = null
            disposable = CompositeDisposable()
        }
    }

    /**
     * A snapshot of both stages; either may be null, for instance the merge value while extraction
     * is still running.
     */
    data class ProgressStatus(
        val extractFrameProgress: Progress?,
        val mergeFrameProgress: Progress?
    )
}
