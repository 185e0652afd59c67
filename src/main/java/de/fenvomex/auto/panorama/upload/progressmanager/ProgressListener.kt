package de.fenvomex.auto.panorama.upload.progressmanager

import de.fenvomex.auto.panorama.upload.progressmanager.body.ProgressInfo

/**
 * Told about the upload progress of the request bodies sent to one URL. Called on the thread
 * that writes the body.
 */
interface ProgressListener {
    fun onProgress(progressInfo: ProgressInfo?)

    /**
     * @param id the [ProgressInfo.id] of the transfer that failed
     */
    fun onError(id: Long, e: Exception?)
}
