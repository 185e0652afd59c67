/*
 * Gathers Android helpers on Context and Activity: copying bundled assets into the cache
 * directory, showing alert dialogs, resolving media URIs to paths, opening the store and mail
 * apps, checking connectivity, and switching immersive system UI. Most dialog helpers build an
 * AlertDialog from string resources, attach a click listener whose default just dismisses, and
 * show it at once, returning Unit. The rating flow chains dialogs: checkAndShowRatingDialog counts
 * down AppConfiguration.showRatingIn and, on zero, posts showLikeAppDialog, whose buttons lead to
 * showAppRatingDialog and the store, or to showFeedbackDialog and navigation. The immersive-mode
 * helpers share state only through the decor view's visibility bits.
 */
package de.fenvomex.auto.panorama.extensions

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.database.Cursor
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.provider.MediaStore
import android.view.View
import android.view.WindowManager
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.navigation.findNavController
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.storage.AppConfiguration
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import net.vallavan.logger.Logger
import net.vallavan.logger.logv
import net.vallavan.resourceextension.getResString

/**
 * Copies the asset named fileName into a file of the same name in cacheDir, overwriting it on each
 * call, and returns that file; an IOException is logged and any other Throwable is swallowed, and
 * both yield null.
 */
fun Context.getCacheFile(fileName: String): File? {
    try {
        try {
            File(this.cacheDir, fileName).also {
                // The output file is created and truncated before the asset is opened, so a
                // missing asset leaves an empty file in the cache while the function returns null.
                FileOutputStream(it).use { cache ->
                    this.assets.open(fileName).use { it.copyTo(cache) }
                }
                return it
            }
        } catch (e: IOException) {
            Logger.e(e)
        }
    } catch (e: Throwable) {
        // any other failure yields no file
    }
    return null
}

/**
 * Throws NullPointerException whenever getCacheFile returns null, so any failed copy surfaces here
 * as a crash.
 */
fun Context.getCachedFilePath(fileName: String): String = getCacheFile(fileName)!!.path


/**
 * Not cancelable, so the neutral Retry button is the only way out; with the default listener Retry
 * only dismisses, and real retry logic must come from the caller.
 */
fun Context.showNoInternetConnectionAlert(buttonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }) = AlertDialog.Builder(this)
        .setMessage(R.string.kOfflineLoginMessage)
        .setNeutralButton(R.string.kAlertButtonRetry, buttonAction)
        .setCancelable(false)
        .create()
        .show()


/**
 * Same message as the Retry variant, but with an OK button and cancelable by back press or outside
 * touch.
 */
fun Context.showNoInternetConnectionAlertWithOk(buttonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }) = AlertDialog.Builder(this)
        .setMessage(R.string.kOfflineLoginMessage)
        .setNeutralButton(R.string.kAlertButtonOk, buttonAction)
        .setCancelable(true)
        .create()
        .show()


/**
 * Cancel has a null listener, so AlertDialog only dismisses; buttonAction runs only for Retry.
 */
fun Context.showNoInternetConnectionWithRetryAndCancelAlert(buttonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
        = AlertDialog.Builder(this)
        .setMessage(R.string.kOfflineLoginMessage)
        .setNeutralButton(R.string.kAlertButtonRetry, buttonAction)
        .setNegativeButton(R.string.kAlertButtonCancel, null)
        .setCancelable(true)
        .create()
        .show()


fun Context.showNoInternetConnectionCauseOfThetaAlert(buttonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }) = AlertDialog.Builder(this)
        .setMessage(R.string.kNoInternetConnectionCauseOfThetaInfo)
        .setNeutralButton(R.string.kAlertButtonOk, buttonAction)
        .setCancelable(true)
        .create()
        .show()


/**
 * Delete sits on the neutral button and Cancel on the positive one, so confirmAction runs only
 * when Delete is tapped.
 */
fun Context.showDeleteRecordAlert(confirmAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }) = AlertDialog.Builder(this)
        .setTitle(R.string.kDeletionTitle)
        .setMessage(R.string.kDeletionText)
        .setNeutralButton(R.string.kDelete, confirmAction)
        .setPositiveButton(R.string.kCancel, null)
        .setCancelable(true)
        .create()
        .show()


/**
 * Builds exactly the same dialog as showDeleteRecordAlert, with the same title, text and button
 * placement.
 */
fun Context.showDeleteLinkCarAlert(confirmAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }) = AlertDialog.Builder(this)
        .setTitle(R.string.kDeletionTitle)
        .setMessage(R.string.kDeletionText)
        .setNeutralButton(R.string.kDelete, confirmAction)
        .setPositiveButton(R.string.kCancel, null)
        .setCancelable(true)
        .create()
        .show()


/**
 * The body reuses the offline message of the no-internet alerts under the logo-not-deleted title.
 */
fun Context.showDeletionFailureAlert(confirmAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }) = AlertDialog.Builder(this)
        .setTitle(R.string.kLogoNotDeleted.getResString())
        .setMessage(R.string.kOfflineLoginMessage.getResString())
        .setNeutralButton(R.string.kUnderstand.getResString(), confirmAction)
        .setCancelable(true)
        .create()
        .show()


/**
 * With no listener passed, the single button only dismisses the dialog.
 */
fun Context.showDeletionDisabledAlert() = AlertDialog.Builder(this)
        .setMessage(R.string.kErrorDeletionVideo.getResString())
        .setNeutralButton(R.string.kUnderstand.getResString(), null)
        .setCancelable(true)
        .create()
        .show()


/**
 * buttonAction is bound to the Settings button; the Understand button has a null listener and only
 * dismisses.
 */
fun Context.showMobileDataSettingRequired(buttonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
        = AlertDialog.Builder(this)
        .setMessage(R.string.kCellularDisabled.getResString())
        .setNeutralButton(R.string.kSettings.getResString(), buttonAction)
        .setPositiveButton(R.string.kUnderstand, null)
        .setCancelable(true)
        .create()
        .show()


/**
 * Not cancelable, so the user must tap OK to leave.
 */
fun Context.showSensorUnreliable(buttonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() }) = AlertDialog.Builder(this)
        .setMessage(R.string.ksAlertSensorUnreliable)
        .setNeutralButton(R.string.kAlertButtonOk, buttonAction)
        .setCancelable(false)
        .create()
        .show()


/**
 * Queries the DATA column for contentUri and returns the first row's value; any exception
 * collapses into an empty string.
 */
fun Context.getPathFromURI(contentUri: Uri): String {
    return try {
        val proj = arrayOf(MediaStore.Images.Media.DATA)
        var cursor: Cursor? = null
        try {
            cursor = contentResolver.query(contentUri, proj, null, null, null)
            // A null cursor becomes a NullPointerException here, which the outer catch turns into
            // "".
            val columnIndex = cursor!!
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA)
            // The result of moveToFirst is ignored; on an empty cursor getString throws and the
            // outer catch returns "".
            cursor.moveToFirst()
            cursor.getString(columnIndex)
        } finally {
            // Runs on success and failure alike, so the cursor is closed before the outer catch
            // produces "".
            cursor?.close()
        }
    } catch (e: Exception) {
        ""
    }
}


/**
 * Only creates the loading-layout dialog and returns it unshown; the caller must call show() and
 * later dismiss it.
 */
fun Context.showCameraConnecting(): AlertDialog {
    val builder = AlertDialog.Builder(this)
            .setView(R.layout.overlay_loading)
    return builder.create()
}

/**
 * Not cancelable, so the user must confirm through the Understand button.
 */
fun Context.showOuterCameraWrongDirectionAlert(confirmAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
        = AlertDialog.Builder(this)
        .setTitle(R.string.kAlertWrongDirectionTitle.getResString())
        .setMessage(R.string.kAlertWrongDirectionText.getResString())
        .setNeutralButton(R.string.kUnderstand.getResString(), confirmAction)
        .setCancelable(false)
        .create()
        .show()

/**
 * Reuses the wrong-direction title with the too-short text, and is likewise not cancelable.
 */
fun Context.showOuterCameraTooShortAlert(confirmAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
        = AlertDialog.Builder(this)
        .setTitle(R.string.kAlertWrongDirectionTitle.getResString())
        .setMessage(R.string.kAlertVideoToShortText.getResString())
        .setNeutralButton(R.string.kUnderstand.getResString(), confirmAction)
        .setCancelable(false)
        .create()
        .show()



fun Context.showInternetProblemAlert(buttonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
        = AlertDialog.Builder(this)
        .setMessage(R.string.kInternetProblem.getResString())
        .setNeutralButton(R.string.kUnderstand.getResString(), buttonAction)
        .setCancelable(true)
        .create()
        .show()


/**
 * adTitle is substituted into the notification_processing_error format string via String.format.
 */
fun Context.showVideoProcessingAlert(adTitle: String, buttonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
        = AlertDialog.Builder(this)
        .setMessage(String.format(R.string.notification_processing_error.getResString(), adTitle))
        .setNeutralButton(R.string.kUnderstand.getResString(), buttonAction)
        .setCancelable(true)
        .create()
        .show()


/**
 * The receiver is an Activity so the default positive listener can call goToPlayStore; "yes"
 * dismisses and opens the store, "no" only dismisses.
 */
fun Activity.showAppRatingDialog(positiveButtonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ ->
    dialog.dismiss()
    goToPlayStore()
},
                                 negativeButtonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        = AlertDialog.Builder(this)
        .setMessage(R.string.dialog_rating_description.getResString())
        .setPositiveButton(R.string.yes_please.getResString(), positiveButtonAction)
        .setNeutralButton(R.string.no_text.getResString(), negativeButtonAction)
        .setCancelable(true)
        .create()
        .show()


/**
 * Tries the market: scheme first and, when no app handles it, opens the web store page for the
 * same package name.
 */
private fun Context.goToPlayStore() {
    try {
        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
    } catch (anfe: android.content.ActivityNotFoundException) {
        // This fallback call is not wrapped, so an ActivityNotFoundException here reaches the
        // caller.
        this.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
    }
}

/**
 * From a reset the dialog appears on every third call: 2 becomes 1, 1 becomes 0, then 0 triggers
 * and resets to 2; only an exact zero triggers, so a negative value keeps decrementing.
 */
fun Activity.checkAndShowRatingDialog() {
    if (AppConfiguration.showRatingIn == 0) {
        // Handler() binds to the calling thread's Looper, so this must run on a thread that has
        // one; the dialog opens 4000 ms later.
        Handler().postDelayed({ this.showLikeAppDialog() }, 4000)
        AppConfiguration.showRatingIn = 2
    } else {
        AppConfiguration.showRatingIn--
    }
}

/**
 * Start of the rating funnel: the positive button leads to showAppRatingDialog, the neutral one to
 * showFeedbackDialog, each after dismissing.
 */
fun Activity.showLikeAppDialog(positiveButtonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ ->
    dialog.dismiss()
    showAppRatingDialog()
},
                               negativeButtonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ ->
                                   dialog.dismiss()
                                   showFeedbackDialog()
                               })
        = AlertDialog.Builder(this)
        .setTitle(R.string.dialog_like_app_title.getResString())
        .setMessage(R.string.dialog_like_app_description.getResString())
        .setPositiveButton(R.string.yes_absolutely.getResString(), positiveButtonAction)
        .setNeutralButton(R.string.no_sorry.getResString(), negativeButtonAction)
        .setCancelable(true)
        .create()
        .show()


fun Activity.showFeedbackDialog(positiveButtonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ ->
    dialog.dismiss()
    // Needs a NavController under R.id.navHost in this activity and a current destination that
    // defines action_home_to_feedback, otherwise navigation throws.
    findNavController(R.id.navHost).navigate(R.id.action_home_to_feedback)
},
                                negativeButtonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() })
        = AlertDialog.Builder(this)
        .setMessage(R.string.dialog_feedback_description)
        .setPositiveButton(R.string.k_Feedbackgeben.getResString(), positiveButtonAction)
        .setNeutralButton(R.string.k_ZzA.getResString(), negativeButtonAction)
        .setCancelable(true)
        .create()
        .show()


/**
 * Generic single-button alert for a caller-supplied message.
 */
fun Context.showProblemAlert(text: String, buttonAction: DialogInterface.OnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog?.dismiss() })
        = AlertDialog.Builder(this)
        .setMessage(text)
        .setNeutralButton(R.string.kUnderstand.getResString(), buttonAction)
        .setCancelable(true)
        .create()
        .show()


/**
 * Builds an ACTION_SEND intent with address, subject and body extras and a mailto ACTION_SENDTO
 * selector, so only apps handling mailto are offered.
 */
fun Context.sendMail(address: String, subject: String, body: String) {
    val selectorIntent = Intent(Intent.ACTION_SENDTO)
    // Each part is URI-encoded so spaces, ampersands or question marks in the subject or body
    // don't break the mailto query.
    selectorIntent.data = Uri.parse("mailto:" + Uri.encode(address) + "?subject=" + Uri.encode(subject) + "&body=" + Uri.encode(body))

    val emailIntent = Intent(Intent.ACTION_SEND)
    emailIntent.putExtra(Intent.EXTRA_EMAIL, arrayOf(address))
    emailIntent.putExtra(Intent.EXTRA_SUBJECT, subject)
    emailIntent.putExtra(Intent.EXTRA_TEXT, body)
    emailIntent.selector = selectorIntent

    try {
        startActivity(emailIntent)
    } catch (e: ActivityNotFoundException) {
        // Shown instead of crashing when no app can handle the mail intent.
        Toast.makeText(this, "There is no email client installed", Toast.LENGTH_SHORT).show()
    }
}


/**
 * Returns true only for an active network that is connected or connecting; Wi-Fi always qualifies,
 * any other type only if AppConfiguration.useMobileData is set; no network gives false.
 */
fun Context.canUpload(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val activeNetwork = cm.activeNetworkInfo

    if (activeNetwork != null && activeNetwork.isConnectedOrConnecting) {
        // connected to the internet; anything other than wifi needs mobile data to be allowed
        return if (activeNetwork.type == ConnectivityManager.TYPE_WIFI) true else AppConfiguration.useMobileData
    }
    return false
}

/**
 * True if any WIFI or MOBILE network is connected; unlike canUpload it ignores the mobile-data
 * setting, and other types such as Ethernet don't count.
 */
fun Context.isConnected(): Boolean {
    val cm = getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    for (ni in cm.allNetworkInfo) {
        if (ni.typeName.equals("WIFI", ignoreCase = true) && ni.isConnected)
            return true
        if (ni.typeName.equals("MOBILE", ignoreCase = true) && ni.isConnected)
            return true
    }
    return false
}

fun Context.isOnline(): Boolean {
    val runtime = Runtime.getRuntime()
    try {
        // Sends one ping to AppConfiguration.onlineCheckHost through a shell process; online means
        // exit code 0 within 2500 ms.
        val ipProcess = runtime.exec("ping -c 1 ${AppConfiguration.onlineCheckHost}")
        val exitValue = ProcessWithTimeout(ipProcess).waitForProcess(2500)
        return exitValue == 0
    } catch (e: Exception) {
        // Any exception, such as exec failing, is printed and the function returns false.
        e.printStackTrace()
    }
    return false
}

fun Activity.isImmersiveModeEnabled(): Boolean {
    // ORing in the sticky flag leaves the value unchanged exactly when that bit is already set:
    // 0x1006 stays 0x1006 and gives true, while 0x0006 becomes 0x1006 and gives false.
    return window.decorView.systemUiVisibility or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY == window.decorView.systemUiVisibility
}

fun Activity.showSystemUI() {
    window.clearFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    // Toggles only while sticky immersive is on, so the toggle turns it off and a repeated call
    // cannot flip it back on.
    if (!isImmersiveModeEnabled()) return
    toggleHideyBar()
}

fun Activity.hideSystemUI() {
    window.addFlags(
            WindowManager.LayoutParams.FLAG_FULLSCREEN or
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
    // Mirror of showSystemUI: toggles only while immersive mode is off, so repeated calls stay
    // hidden.
    if (isImmersiveModeEnabled()) return
    toggleHideyBar()
}

/**
 * Detects and toggles immersive mode (also known as "hidey bar" mode).
 */
fun Activity.toggleHideyBar() {
    // The UI options currently enabled are represented by a bitfield.
    // getSystemUiVisibility() gives us that bitfield.
    var uiOptions = window.decorView.systemUiVisibility
    var newUiOptions = uiOptions

    // The same bit test as isImmersiveModeEnabled, here used only to pick the log message.
    val isImmersiveModeEnabled = uiOptions or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY == uiOptions

    if (isImmersiveModeEnabled)
        logv("Turning immersive mode mode off. ")
    else logv("Turning immersive mode mode on.")

    // Navigation, fullscreen and sticky immersive flags are toggled together,
    // each only on the API levels that support it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        // XOR flips each bit, so one call hides the bars and the next shows them: from 0 the three
        // flags give 0x1006, and toggling again gives 0; the flags stay in step only if they
        // started in step.
        newUiOptions = newUiOptions xor View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
        newUiOptions = newUiOptions xor View.SYSTEM_UI_FLAG_FULLSCREEN
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
        newUiOptions = newUiOptions xor View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
    // The new bitfield takes effect only once written back to the decor view.
    window.decorView.systemUiVisibility = newUiOptions
}
