package de.fenvomex.auto.panorama.upload

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Build

import androidx.core.app.NotificationCompat

import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.ui.MainActivity

/**
 * Class responsible for providing upload loading progress bar
 */
class NotificationPublisher(private val context: Context) {

    private val notificationManager: NotificationManager by lazy {
        context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
    }

    /** Tapping an upload notification opens MainActivity with the extra "Intent" = "upload_notification". */
    private val openApp: PendingIntent by lazy {
        val intent = Intent(context, MainActivity::class.java)
            .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            .putExtra("Intent", "upload_notification")
        PendingIntent.getActivity(context, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE)
    }

    /**
     * Creates a progress bar under notification pane with given filename.
     * If progress parameter is not set, the bar will be in "loading" state
     *
     * @param fileName, name of displayed proress
     * @param id, notification id
     * @param progress, value of loading, from 0 to 100
     */
    fun createUploadNotification(fileName: String, id: Int, progress: Int? = null) {
        // The package name is also the channel id, and it must match the channel created below.
        val notification = NotificationCompat.Builder(context, context.packageName)
            .setSmallIcon(R.drawable.ic_file_upload_black_24dp)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher))
            .setContentTitle(context.getString(R.string.notification_upload_progress, fileName))
            .setProgress(100, progress ?: 1, progress == null)
            .setOngoing(progress == null || progress < 100)
            .setContentIntent(openApp)
            .build()

        // Channels exist only from API 26. The same id is created on every call, so the channel is
        // there before notify().
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationManager.createNotificationChannel(
                NotificationChannel(
                    context.packageName,
                    context.getString(R.string.channel_human_readable_title),
                    NotificationManager.IMPORTANCE_HIGH
                )
            )
        }

        notificationManager.notify(id, notification)
    }

    /**
     * Creates a result notification under notification panel
     *
     * @param message, displayed message. Success / Failure
     * @param fileName, additional info to message
     * @param id, id of notification
     */
    fun createStatusNotification(message: String, fileName: String, id: Int) {
        // No channel is created here. On API 26 and above this relies on an earlier
        // createUploadNotification call having created it.
        val notification = NotificationCompat.Builder(context, context.packageName)
            .setSmallIcon(R.drawable.ic_file_upload_black_24dp)
            .setLargeIcon(BitmapFactory.decodeResource(context.resources, R.drawable.ic_launcher))
            .setContentTitle(context.getString(R.string.notification_upload_progress, fileName))
            .setContentText(message)
            .setOngoing(false)
            .setContentIntent(openApp)
            .build()

        // Using the id of an upload notification replaces that progress notification with this
        // status notification.
        notificationManager.notify(id, notification)
    }

    fun cancel(id: Int) {
        notificationManager.cancel(id)
    }
}
