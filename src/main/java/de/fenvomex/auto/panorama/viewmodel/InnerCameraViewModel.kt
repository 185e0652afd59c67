/*
 * Drives a 360-degree camera session and stores its images in the app's files directory.
 * takePicture stores the camera-side path in picturePath; transfer then downloads that path into
 * imageData, and fileName, which is derived from the same path, names the saved image and
 * thumbnail files. Each operation runs on a background scheduler, switches to the main thread, and
 * reports through an optional callback. Most subscriptions go into the shared CompositeDisposable,
 * while the live preview is held separately in livePreviewStream. onCleared tears down both and
 * disconnects every camera's HTTP connector.
 */
package de.fenvomex.auto.panorama.viewmodel

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import androidx.lifecycle.ViewModel
import com.symevel.android.core.extensions.getResString
import com.symevel.ricohtheta.Theta
import com.symevel.ricohtheta.cameras.ICamera
import com.symevel.ricohtheta.cameras.ThetaS
import com.symevel.ricohtheta.cameras.ThetaSC
import com.symevel.ricohtheta.cameras.ThetaSC2
import com.symevel.ricohtheta.cameras.ThetaV
import com.symevel.ricohtheta.internal.network.ImageData
import com.symevel.threehundredsixtyplayer.ThreeHundredSixtyPlayer
import de.fenvomex.auto.panorama.R
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.addTo
import io.reactivex.schedulers.Schedulers
import java.io.ByteArrayOutputStream
import java.io.File
import java.io.FileOutputStream
import java.util.concurrent.TimeUnit
import net.vallavan.ContextHelper
import net.vallavan.logger.Logger
import net.vallavan.logger.loge
import net.vallavan.logger.logv

class InnerCameraViewModel : ViewModel() {
    /**
     * Disposed in onCleared; in RxJava, anything added after that point is disposed at once, so
     * calls made after clearing never deliver their callbacks.
     */
    val subscription = CompositeDisposable()
    var cameraApi: ICamera? = null
    var imageData: ImageData? = null
    /**
     * Empty until a takePicture succeeds; transfer and fileName both read it, so they give
     * meaningful results only after a capture.
     */
    var picturePath = ""
    var livePreviewStream: Disposable? = null
    var savedPicture: File? = null
    var savedThumbPicture: File? = null
    var externalFileDeleted: Boolean = false
    var folderName: String = "/${getResString(R.string.image_folder_name)}/"
    /**
     * Last path segment, lower-cased; for example "100RICOH/R0010012.JPG" becomes "r0010012.jpg".
     */
    val fileName: String
        get() = picturePath.substringAfterLast("/").toLowerCase()
    /**
     * Built on first access with the four camera models registered, so discovery, preview and
     * capture all share this one instance.
     */
    val theta: Theta by lazy { Theta().addCamera(ThetaS()).addCamera(ThetaV()).addCamera(ThetaSC()).addCamera(ThetaSC2()) }

    /**
     * The preview stream is not in the composite, so it must be disposed on its own before the
     * composite and the connectors go away.
     */
    override fun onCleared() {
        super.onCleared()
        disposeLivePreview()
        subscription.dispose()
        theta.connectedCameras.forEach {
            // The connector is also set to null so that nothing reuses a disconnected connector.
            it.httpConnector?.disconnect()
            it.httpConnector = null
        }
        logv("onCleared")
    }

    /**
     * Cameras need some amount of time to be recognised by the system.
     * @param onComplete the completion callback. True when camera connected. False on time-out or error!
     */
    fun findConnectedCamera(onComplete: ((Boolean) -> Unit)? = null) {
        // If discovery produces nothing within 2 seconds, the timeout raises an error and the
        // callback receives false; errors are logged both in doOnError and in the error consumer.
        theta
            .findCameras()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .unsubscribeOn(Schedulers.io())
            .timeout(2, TimeUnit.SECONDS, AndroidSchedulers.mainThread())
            .doOnError { Logger.e(it) }
            .subscribe({
                onComplete?.invoke(true)
            }, {
                onComplete?.invoke(false)
                Logger.e(it)
            })
            .addTo(subscription)
    }

    fun disposeLivePreview() {
        // Disposes only a stream that exists and is still live, so repeated calls and calls before
        // any preview do nothing.
        if (livePreviewStream != null && !livePreviewStream!!.isDisposed) livePreviewStream?.dispose()
    }

    fun startLivePreview(view: ThreeHundredSixtyPlayer) {
        // The previous stream is stopped first so that only one preview feeds a player at a time.
        disposeLivePreview()
        livePreviewStream = theta
            .startLivePreview(view)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError { loge("fail ${it.message}") }
            .subscribe({

            }, {
                // Errors only print a stack trace; the stream stays in livePreviewStream until the
                // next disposeLivePreview.
                it.printStackTrace()
            })
    }

    fun takePicture(onComplete: ((Boolean) -> Unit)? = null) {
        theta
            .takePicture()
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // The camera-side path is kept for transfer and for building fileName.
                picturePath = it
                onComplete?.invoke(true)
            }, {
                onComplete?.invoke(false)
                Logger.e(it)
            })
            .addTo(subscription)
    }

    fun transfer(onComplete: ((Boolean) -> Unit)? = null) {
        // Downloads whatever picturePath holds at call time, so it must follow a successful
        // takePicture.
        theta
            .transfer(picturePath)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                imageData = it
                onComplete?.invoke(true)
            }, {
                onComplete?.invoke(false)
                Logger.e(it)
            })
            .addTo(subscription)
    }

    /**
     * Decodes the whole raw byte array of the transferred image.
     */
    fun getBitmapFromImageData(imageData: ImageData): Bitmap = BitmapFactory.decodeByteArray(imageData.rawData, 0, imageData.rawData.size)

    fun deleteExternalFile(path:String, onComplete: ((Boolean) -> Unit)?) {
        Observable
            .fromCallable { File(path).delete() }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onComplete?.invoke(it)
            }, {
                onComplete?.invoke(false)
            })
            .addTo(subscription)
    }

    fun getBitmapFromStorage(path:String, onComplete: ((Bitmap?) -> Unit)?) {
        // an undecodable file yields an error instead of a crash
        Observable
            .fromCallable { BitmapFactory.decodeFile(path) }
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                onComplete?.invoke(it)
            }, {
                onComplete?.invoke(null)
            })
            .addTo(subscription)
    }

    fun saveThumbnailExternally(image: Bitmap, onComplete: ((Boolean) -> Unit)? = null){
        // The thumbnail file is named "thumb" plus fileName, for example "thumbr0010012.jpg".
        saveThumbExternal(image, fileName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                savedThumbPicture = it
                onComplete?.invoke(true)
            }, {
                onComplete?.invoke(false)
                Logger.e(it)
            })
            .addTo(subscription)
    }

    /**
     * Saves an image to the app's files directory.
     * @param imageData image to save.
     * @param compressFormat compression algorithm to use.
     * @param onComplete the completion callback. True on success. False on failure!
     */
    fun saveExternally(imageData: ImageData, compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, onComplete: ((Boolean) -> Unit)? = null) {
        // The file name comes from picturePath, so each capture gets its own file in the files
        // directory.
        saveExternal(imageData, fileName, compressFormat)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                savedPicture = it
                onComplete?.invoke(true)
            }, {
                onComplete?.invoke(false)
                Logger.e(it)
            })
            .addTo(subscription)
    }

    /**
     * Saves an image as "temp" to the app's files directory.
     * @param imageData image to save.
     * @param compressFormat compression algorithm to use.
     * @param onComplete the completion callback. True on success. False on failure!
     */
    fun saveTempExternally(imageData: ImageData, compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG, onComplete: ((Boolean) -> Unit)? = null) {
        // The name is fixed, so each call overwrites the same "temp" file; savedPicture is
        // replaced just as in saveExternally.
        saveExternal(imageData, "temp", compressFormat)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                savedPicture = it
                onComplete?.invoke(true)
            }, {
                onComplete?.invoke(false)
                Logger.e(it)
            })
            .addTo(subscription)
    }

    fun deleteExternally(folderName: String, fileName: String, onComplete: ((Boolean) -> Unit)? = null){
        deleteExternal(folderName, fileName)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnError {

            }
            .subscribe({
                // The callback reports true whenever the file existed, even if delete returned
                // false; the actual delete result is kept in externalFileDeleted.
                externalFileDeleted = it
                onComplete?.invoke(true)
            }, {
                onComplete?.invoke(false)
                Logger.e(it)
            })
            .addTo(subscription)
    }

    /**
     * Only the fileName argument and the files directory choose the file; a missing file becomes
     * an error, so deleteExternally reports false.
     */
    private fun deleteExternal(folderName: String, fileName: String) = Single
        .create<Boolean> { emitter ->
            val filesDir: File? = ContextHelper.getContext()?.filesDir
            val imageFile = File(filesDir, fileName)
            if (imageFile.exists()) emitter.onSuccess(imageFile.delete())
            else emitter.onError(Exception())
        }

    private fun saveThumbExternal(image: Bitmap, fileName: String, compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG) = Single
        .create<File> { emitter ->
            val filesDir: File? = ContextHelper.getContext()?.filesDir
            // The path is resolved against filesDir; if no context is available, filesDir is null
            // and the name becomes a relative path.
            val imageFile = File(filesDir, "thumb$fileName")
            // The empty file is created only when the parent directory was missing;
            // FileOutputStream would create or truncate the file anyway.
            if (!imageFile.parentFile.exists()) {
                imageFile.parentFile.mkdirs()
                imageFile.createNewFile()
            }
            try {
                logv("saving thumbnail to file=${imageFile.absolutePath}")
                // The bitmap is compressed fully into memory at quality 100 before the file is
                // opened, so a compression failure never leaves a partly written file.
                val outStream = ByteArrayOutputStream()
                image.compress(compressFormat, 100, outStream)

                // use closes the file stream even when writeTo throws; the exception is then
                // caught below and sent to onError.
                FileOutputStream(imageFile).use {
                    outStream.writeTo(it)
                    logv("success thumbnail to file=${imageFile.absolutePath}")
                    emitter.onSuccess(imageFile)
                }
            } catch (e: Exception) {
                logv("fail thumbnail to file=${imageFile.absolutePath}")
                e.printStackTrace()
                emitter.onError(e)
            }
        }

    private fun saveExternal(imageData: ImageData, fileName: String, compressFormat: Bitmap.CompressFormat = Bitmap.CompressFormat.JPEG) = Single
        .create<File> { emitter ->
            val filesDir: File? = ContextHelper.getContext()?.filesDir
            // Like the thumbnail path, this resolves against filesDir, with a null directory
            // giving a relative path.
            val imageFile = File(filesDir, fileName)
            if (!imageFile.parentFile.exists()) {
                imageFile.parentFile.mkdirs()
                imageFile.createNewFile()
            }
            try {
                logv("saving preview to file=${imageFile.absolutePath}")
                // The camera's raw bytes are decoded and then re-encoded with compressFormat, so
                // the saved file follows the requested format rather than the camera's encoding.
                val bitmap = BitmapFactory.decodeByteArray(imageData.rawData, 0, imageData.rawData.size)

                val outStream = ByteArrayOutputStream()
                bitmap.compress(compressFormat, 100, outStream)

                FileOutputStream(imageFile).use {
                    outStream.writeTo(it)
                    logv("success preview to file=${imageFile.absolutePath}")
                    emitter.onSuccess(imageFile)
                }
            } catch (e: Exception) {
                // Any exception from decoding, compression or writing ends here and fails the
                // Single, which the public save methods turn into a false callback.
                logv("fail preview to file=${imageFile.absolutePath}")
                e.printStackTrace()
                emitter.onError(e)
            }
        }

    /*
        THUMBNAIL
     */

    /**
     * Downloads a small thumbnail sized image of a file on the camera.
     * @param path Thumbnail-acquisition-desired file path
     */
    fun takeThumbnail(path: String) {
        // Runs on a new thread; the downloaded thumbnail is not stored in any field, and failures
        // are logged through both doOnError and the error consumer.
        theta
            .getThumbnail(path)
            .subscribeOn(Schedulers.newThread())
            .observeOn(AndroidSchedulers.mainThread())
            .doOnSubscribe {

            }
            .doOnError {
                loge(it.message)
            }
            .subscribe({

            }, {
                it.printStackTrace()
            })
            .addTo(subscription)
    }
}
