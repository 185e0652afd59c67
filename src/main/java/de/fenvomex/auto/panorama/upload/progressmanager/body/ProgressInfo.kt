package de.fenvomex.auto.panorama.upload.progressmanager.body

/**
 * The state of one request body transfer. contentLength is -1 when the body's length is unknown.
 */
class ProgressInfo(val id: Long) {
    var currentBytes: Long = 0
        internal set
    var contentLength: Long = -1
        internal set

    /**
     * Bytes per second since the previous report.
     */
    var speed: Long = 0
        internal set

    var isFinished: Boolean = false
        internal set

    /**
     * 0..100; 0 while the length is unknown, 100 once finished.
     */
    val percent: Int
        get() = when {
            isFinished -> 100
            contentLength <= 0 -> 0
            else -> (currentBytes * 100 / contentLength).toInt().coerceIn(0, 100)
        }

    override fun toString(): String =
        "ProgressInfo(id=$id, currentBytes=$currentBytes, contentLength=$contentLength, speed=$speed, percent=$percent, finished=$isFinished)"
}
