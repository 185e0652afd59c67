// Stand-in for the maker's unpublished RICOH THETA library (com.symevel.ricohtheta): the open
// session with one camera. The camera itself is the stand-in device VirtualTheta, so the session
// talks to it in process; no address is named.
package com.symevel.ricohtheta.internal.network

import com.symevel.ricohtheta.internal.device.VirtualTheta
import java.io.IOException

class HttpConnector internal constructor(private val camera: VirtualTheta) {
    val sessionId: String = camera.startSession()

    @Volatile
    var isOpen: Boolean = true
        private set

    /** The camera behind this session; fails once the session is closed or the camera went away. */
    internal fun camera(): VirtualTheta {
        if (!isOpen) throw IOException("session $sessionId is closed")
        camera.checkSession(sessionId)
        return camera
    }

    fun disconnect() {
        if (!isOpen) return
        isOpen = false
        camera.closeSession(sessionId)
    }
}
