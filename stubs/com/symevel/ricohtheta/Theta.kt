// Stand-in for the maker's unpublished RICOH THETA library (com.symevel.ricohtheta): the client that
// registers the supported camera models, finds the camera the phone is connected to, shows its live
// preview in a ThreeHundredSixtyPlayer, takes pictures and fetches files and thumbnails. The camera
// is the stand-in device VirtualTheta (see there for its settings).
package com.symevel.ricohtheta

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.symevel.ricohtheta.cameras.ICamera
import com.symevel.ricohtheta.internal.device.VirtualTheta
import com.symevel.ricohtheta.internal.network.HttpConnector
import com.symevel.ricohtheta.internal.network.ImageData
import com.symevel.threehundredsixtyplayer.ThreeHundredSixtyPlayer
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers
import java.io.IOException
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit

class Theta {

    private val cameras = CopyOnWriteArrayList<ICamera>()
    private val device: VirtualTheta get() = VirtualTheta.instance
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    /** The registered models that have an open connection. */
    val connectedCameras: List<ICamera>
        get() = cameras.filter { it.httpConnector?.isOpen == true }

    fun addCamera(camera: ICamera): Theta {
        cameras.add(camera)
        return this
    }

    /**
     * Asks the camera on the current network for its model and connects the registered model that
     * matches. Fails when no camera answers or its model is not registered.
     */
    fun findCameras(): Single<ICamera> = Single.fromCallable { connect() }

    /** Live preview frames, about five a second, shown in [view] until disposed. */
    fun startLivePreview(view: ThreeHundredSixtyPlayer): Observable<Bitmap> =
        Observable.interval(0, 200, TimeUnit.MILLISECONDS, Schedulers.io())
            .map { session().camera().previewFrame() }
            .doOnNext { frame -> mainHandler.post { view.setBitmap(frame) } }

    /** Takes a picture; emits its path on the camera, e.g. "100RICOH/R0010001.JPG". */
    fun takePicture(): Single<String> = Single.fromCallable { session().camera().takePicture() }

    /** Downloads a file from the camera. */
    fun transfer(path: String): Single<ImageData> =
        Single.fromCallable { ImageData(path, session().camera().read(path)) }

    /** Downloads a small JPEG of a file on the camera. */
    fun getThumbnail(path: String): Single<ImageData> =
        Single.fromCallable { ImageData(path, session().camera().thumbnail(path)) }

    @Synchronized
    private fun connect(): ICamera {
        val model = device.info()
        val camera = cameras.firstOrNull { it.model == model }
            ?: throw IOException("camera $model is not a registered model (${cameras.map { it.model }})")
        if (camera.httpConnector?.isOpen != true) camera.httpConnector = HttpConnector(device)
        return camera
    }

    private fun session(): HttpConnector =
        connectedCameras.firstOrNull()?.httpConnector ?: connect().httpConnector!!
}
