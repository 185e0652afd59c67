package de.fenvomex.auto.panorama.workers

import android.content.Context
import androidx.work.Data
import androidx.work.Worker
import androidx.work.WorkerParameters
import de.fenvomex.auto.panorama.extensions.isConnected

/**
 * Checks once whether a Wi-Fi or mobile network is connected and reports it as the output
 * CONNECTIVITY_CHANGE_RESULT.
 */
class ConnectivityChangeWorker(context: Context, workerParameters: WorkerParameters) :
    Worker(context, workerParameters) {

    override fun doWork(): Result {
        val connected = applicationContext.isConnected()
        return Result.success(
            Data.Builder()
                .putBoolean(CONNECTIVITY_CHANGE_RESULT, connected)
                .build()
        )
    }

    companion object {
        const val CONNECTIVITY_CHANGE_RESULT = "CONNECTIVITY_CHANGE_RESULT"
    }
}
