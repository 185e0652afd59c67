/*
 * Turns files and media ids into UploadApi requests: uploads become a multipart file part plus
 * text parts, and view or logo creation wraps a media id as an /api/media/ path in a request
 * object.
 */
package de.fenvomex.auto.panorama.upload.network

import de.fenvomex.auto.panorama.models.media.Media
import de.fenvomex.auto.panorama.models.upload.CreateLogoViewRequest
import de.fenvomex.auto.panorama.models.upload.CreateViewRequest
import de.fenvomex.auto.panorama.models.upload.CreateViewResponse
import de.fenvomex.auto.panorama.models.upload.Meta
import de.fenvomex.auto.panorama.models.upload.User

import io.reactivex.Single

import java.io.File

import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.MultipartBody
import okhttp3.RequestBody

class UploadService(var uploadApi: UploadApi) {

    /**
     * Sends the file as mp4 under the binaryContent field with a provider name; the Kotlin escapes
     * mean the text sent holds single backslashes.
     */
    fun uploadExternalVideo(video: File): Single<Media> {

        val part = prepareFilePart(video, "binaryContent", "video/mp4")

        val body = RequestBody.create(
                "text/plain".toMediaTypeOrNull(), "Application\\Sonata\\MediaBundle\\Provider\\VideoProvider")

        return uploadApi.uploadExternalVideo(body, part)
    }

    /**
     * Sends the whole file as one chunk: chunk is 0 and chunks is 1, with the file name as the
     * name part.
     */
    fun uploadExternalVideoChunk(video: File): Single<Media> {

        val part = prepareFilePart(video, "file", "video/*")

        val body = RequestBody.create(
                "text/plain".toMediaTypeOrNull(), video.name)

        val chunk =RequestBody.create(
                "text/plain".toMediaTypeOrNull(), "0")

        val chunks = RequestBody.create(
                "text/plain".toMediaTypeOrNull(), "1")

        return uploadApi.uploadExternalVideoChunk(part, body, chunk, chunks)
    }

    fun uploadInternalImage(image: File): Single<Media> {

        val part = prepareFilePart(image, "binaryContent", "image/jpeg")

        val body = RequestBody.create(
                "text/plain".toMediaTypeOrNull(), "sonata.media.provider.image")

        return uploadApi.uploadInternalImage(body, part)
    }

    /**
     * Because frames has no default but follows useBackgroundFree, keeping that default needs
     * frames named, e.g. createExternalView("42", "7", frames = 36) sends sourceMedia /api/media/7
     * and a Meta with 36 frames.
     */
    fun createExternalView(adId: String, sourceMedia: String, useBackgroundFree: Boolean = false, frames: Int): Single<CreateViewResponse> {

        val request = CreateViewRequest(adId, Meta("value", frames), useFreeImageCollection = useBackgroundFree, sourceMedia = "/api/media/$sourceMedia")

        return uploadApi.createExternalView(request)
    }

    fun createInternalView(adId: String, sourceMedia: String): Single<CreateViewResponse> {

        // The same path is sent as both source and image media, and Meta gets no frame count.
        val request = CreateViewRequest(adId, Meta("value"), sourceMedia = "/api/media/$sourceMedia", imageMedia = "/api/media/$sourceMedia")

        return uploadApi.createInternalView(request)
    }

    fun createLogoView(sourceMedia: String): Single<User> {

        val request = CreateLogoViewRequest(logo = "/api/media/$sourceMedia")

        return uploadApi.createLogoView(request)
    }

    /**
     * The part's field is name and its filename is file.name; if mediaType can't be parsed,
     * toMediaTypeOrNull gives null and the body goes without a content type.
     */
    private fun prepareFilePart(file: File, name: String, mediaType: String): MultipartBody.Part {

        val requestFile = RequestBody.create(
                mediaType.toMediaTypeOrNull(), file)

        return MultipartBody.Part.createFormData(name, file.name, requestFile)
    }
}
