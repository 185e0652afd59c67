package de.fenvomex.auto.panorama.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.symevel.android.core.extensions.ResourceExtensions
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.postprocessing.RecordingInfo
import de.fenvomex.auto.panorama.ui.base.liveData.Event
import io.reactivex.disposables.CompositeDisposable
import java.io.File

/**
 * Holds the state of the panorama processing.
 */
class PanoProcessingViewModel : ViewModel() {

    private var disposable = CompositeDisposable()

    /**
     * Whether the outer preview uses the sequential player.
     */
    val useSequentialPlayer by lazy {
        ResourceExtensions.getResBoolean(R.bool.use_sequential_player_for_outer_preview)
    }

    /**
     * Whether the processing service is active.
     */
    var isServiceActive = false

    /**
     * recorded compass times
     */
    val compassRecordTimes = mutableListOf<RecordingInfo>()

    /**
     * notifies about the processing progress
     */
    val progress: MutableLiveData<ProgressStatus> = MutableLiveData()

    /**
     * internal holder for process exceptions.
     */
    private val _processError: MutableLiveData<Event<Throwable>> = MutableLiveData()
    /**
     * Read-only view, so errors can only be posted through triggerError.
     */
    val processError: LiveData<Event<Throwable>>
        get() = _processError

    /**
     * triggers new process exceptions.
     */
    private fun triggerError(e: Throwable) {
        // Setting a LiveData value must happen on the main thread.
        _processError.value = Event(e)
    }

    override fun onCleared() {
        super.onCleared()
        if (!disposable.isDisposed)
            disposable.dispose()
    }

    /**
     * A disposed CompositeDisposable disposes anything added later, so a fresh one is created for
     * later subscriptions. After onCleared this does nothing.
     */
    fun disposeAll() = if (!disposable.isDisposed) {
        disposable.dispose()
        disposable = CompositeDisposable()
    } else {
    }

    fun deleteFile(path:String): Boolean {
        // Returns false instead of throwing when the file is missing or cannot be deleted.
        return File(path).delete()
    }
}
