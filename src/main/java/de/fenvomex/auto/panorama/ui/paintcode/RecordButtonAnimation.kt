/*
 * Animates a RecButtonView's recordingScale over 100 ms using an RxJava interval ticker. The
 * ticker runs on the io scheduler and delivers its ticks on the main thread. playAnimation shrinks
 * the scale from 1 to 0, and stopAnimation grows it from 0 to 1. Each start first cancels any
 * running ticker, which also resets the scale to 1. onCleared disposes the ticker and drops the
 * view, so any tick that still arrives changes nothing.
 */
package de.fenvomex.auto.panorama.ui.paintcode

import android.view.animation.LinearInterpolator
import com.symevel.android.core.extensions.clamp
import com.symevel.android.core.extensions.percentToValueOfRange
import com.symevel.android.core.extensions.valueToPercentOfRange
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.TimeUnit
import net.vallavan.logger.Logger

class RecordButtonAnimation(var recButtonView: RecButtonView?) {

    private var disposable: Disposable? = null

    /**
     * The animation length is in milliseconds.
     */
    private var duration = 100f
    private val interpolator = LinearInterpolator()

    fun playAnimation() {
        startAnimation()
    }

    fun stopAnimation() {
        startAnimation(grow = true)
    }

    fun startAnimation(grow: Boolean = false) {
        // Cancelling first means only one ticker ever writes the scale.
        cancelAnimation()

        var startTime = System.currentTimeMillis()
        var elapsedTime = 0F

        // 1000 / 60 is integer division, so ticks come every 16 ms, starting at once. The ticker
        // keeps running after the end until it is disposed.
        disposable = Observable.interval(0, (1000 / 60), TimeUnit.MILLISECONDS, Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({
                // Summing the real time between ticks lets progress follow the clock even when
                // ticks arrive late.
                val durationInMillis = System.currentTimeMillis() - startTime
                startTime = System.currentTimeMillis()

                elapsedTime += durationInMillis.toFloat()
                var percent = (elapsedTime.valueToPercentOfRange(0f, duration))
                // LinearInterpolator returns its input unchanged.
                percent = interpolator.getInterpolation(percent)

                if (grow) {
                    // The clamp holds the scale at 1 once the duration has passed.
                    recButtonView?.recordingScale = (percent.percentToValueOfRange(0f, 1f)).clamp(0F, 1f)
                } else {
                    // Shrinking mirrors growing: 1 minus the clamped progress.
                    recButtonView?.recordingScale = 1.minus((percent.percentToValueOfRange(0f, 1f)).clamp(0F, 1f))
                }
            }, {
                Logger.e(it)
            })
    }

    internal fun cancelAnimation() {
        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
        // Any cancel leaves the button at full scale.
        recButtonView?.recordingScale = 1f
    }

    internal fun onCleared() {
        // Ends the ticker, which never completes on its own, and drops the view.
        disposable?.dispose()
        recButtonView = null
    }
}
