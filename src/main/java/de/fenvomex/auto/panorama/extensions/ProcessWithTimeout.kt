package de.fenvomex.auto.panorama.extensions

import java.util.concurrent.TimeUnit

/**
 * Waits for a started process for a limited time.
 */
class ProcessWithTimeout(private val process: Process) {

    /**
     * Returns the process's exit value, or [TIMED_OUT] after [timeoutMillis] ms without an exit;
     * a process that timed out is destroyed.
     */
    fun waitForProcess(timeoutMillis: Long): Int {
        return if (process.waitFor(timeoutMillis, TimeUnit.MILLISECONDS)) {
            process.exitValue()
        } else {
            process.destroy()
            TIMED_OUT
        }
    }

    companion object {
        const val TIMED_OUT = Int.MIN_VALUE
    }
}
