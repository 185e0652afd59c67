@file:JvmName("AnyExtensions")

package de.fenvomex.auto.panorama.extensions

import android.content.pm.PackageManager
import android.widget.ImageView
import androidx.core.content.res.ResourcesCompat
import com.symevel.android.core.extensions.resColor
import com.github.florent37.application.provider.getApplication
import com.github.kevinsawicki.http.HttpRequest
import com.valmetia.rxsensors.RxSensorEvent
import de.fenvomex.auto.panorama.R
import io.reactivex.FlowableTransformer
import net.vallavan.ContextHelper
import net.vallavan.logger.Logger
import net.vallavan.logger.logv
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.TimeZone
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin

fun Exception.log() = Logger.e(this)

/**
 * Hashes the string's UTF-8 bytes with SHA-256 and returns the digest encoded by
 * HttpRequest.Base64.
 */
fun String.sha256Base64(): String {
    val digest = MessageDigest
        .getInstance("SHA-256")
    digest.update(toByteArray())
    return HttpRequest.Base64.encodeBytes(digest.digest())
}

fun String.shortDate(): String {
    // Parses the input with this pattern. Input that does not match throws ParseException, e.g.
    // "2021-03-05T10:15:00Z" becomes "05.03.2021".
    return SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'").run {
        // timeZone here is set on the parser, the receiver of run, before parse runs. The output
        // format keeps the device zone, so the day can shift near midnight.
        SimpleDateFormat("dd.MM.yyyy").also { format ->
            timeZone = TimeZone.getTimeZone("GMT")
        }.format(run { parse(this@shortDate) })
    }
}

fun ImageView.setActiveColor(
    isActive: Boolean = true,
    activeSortColor: Int = R.color.orange.resColor,
    inactiveSortColor: Int = R.color.gray.resColor
) {
    // A color int filter tints with SRC_ATOP, so transparent pixels stay transparent.
    setColorFilter(if (!isActive) inactiveSortColor else activeSortColor)
}

/**
 * Applies a Low-pass filter to the angle.
 *
 * <h3>Brief algorithm description</h3>
 * In order to find the mean of the shortest angle distance between a lot of angles we use a
 * complex plane. Let's say we have a list of angles which we want to average. Each angle will
 * be eventually a point on the corresponding circle/plane. So even if two different angles point to
 * the same position in the end (for example 350° and 10°) they will be different points on
 * different circles. After summing this up we point to the mean position on the correct circle to
 * draw the mean. To get a mean angle in the end we simply have to take the argument from the
 * resulted complex number.
 */
fun lowPassFilterAngleX(parameter: Float): FlowableTransformer<in RxSensorEvent, out RxSensorEvent> = FlowableTransformer<RxSensorEvent, RxSensorEvent> {
    // scan emits the first event unchanged. After that, event is the previously emitted, already
    // filtered event, so the filter feeds on its own output. Only values[0] changes, and it
    // changes in place.
    it.scan { event, nextEvent ->
        nextEvent.values[0] =
            applyLpf(event.values[0], nextEvent.values[0], parameter)
        nextEvent
    }
}

/**
 * @param oldValue Old value.
 * @param currentValue Newest value.
 */
private fun applyLpf(oldValue: Float, currentValue: Float, parameter: Float): Float {
    val radiansPerDegree = 0.017453292f.toDouble()
    // The old angle is weighted by parameter and the new one by (1-parameter), on the unit
    // circle. With parameter 0.5, old 350 and new 10, the result is 0, not 180. With parameter 1,
    // the old angle is kept.
    return (sin(oldValue * radiansPerDegree) * parameter + sin(currentValue * radiansPerDegree) * (1 - parameter)).let { sinSum ->
        val cosSum = parameter * cos(oldValue * radiansPerDegree) + (1 - parameter) * cos(currentValue * radiansPerDegree)
        // Converts back to degrees in [-180, 180].
        atan2(sinSum, cosSum).toFloat().times(57.295776f)
    }
}

/**
 * Returns null without an application. Otherwise it logs the accelerometer, compass and gyroscope
 * features at verbose level.
 */
fun logSensorCapabilities() = getApplication()?.packageManager?.also { packageManager ->
    packageManager.logv("hasAccelerometer=${packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_ACCELEROMETER)} hasMagnetometer=${packageManager.hasSystemFeature(
        PackageManager.FEATURE_SENSOR_COMPASS)} hasGyroscope=${packageManager.hasSystemFeature(PackageManager.FEATURE_SENSOR_GYROSCOPE)}")
}

/**
 * The receiver is a resource id. This throws if there is no application or the resource is not a
 * float.
 */
val Int.resFloat: Float
    get() = ResourcesCompat.getFloat(ContextHelper.getApplication()!!.resources!!, this)

/**
 * Generates an ARGB color int from float components.
 *
 * @param alpha The alpha component [0..1] of the color
 * @param red The red component [0..1] of the color
 * @param green The green component [0..1] of the color
 * @param blue The blue component [0..1] of the color
 */
fun argb(
    alpha: Float,
    red: Float,
    green: Float,
    blue: Float
): Int {
    // Each channel becomes round(x*255), so 0.5 gives 128. Nothing is clamped: values outside [0,
    // 1] spill into neighbouring bytes. argb(1f, 1f, 0f, 0f) is 0xFFFF0000, a negative Int.
    return alpha.times(255.0f).plus(0.5f).toInt().shl(24) or
            red.times(255.0f).plus(0.5f).toInt().shl(16) or
            green.times(255.0f).plus(0.5f).toInt().shl(8) or
            blue.times(255.0f).plus(0.5f).toInt()
}

/**
 * Maps an azimuth in [-180, 0) to [180, 360); other values are returned unchanged.
 * @param azimuth angle in degrees to be normalized.
 */
fun normalizeAzimuth(azimuth: Float) = if (azimuth >= -180f && azimuth < 0f) azimuth.plus(360) else azimuth
