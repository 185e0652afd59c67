// Stand-in for the maker's unpublished RICOH THETA library (com.symevel.ricohtheta): the model
// descriptors that Theta.addCamera registers. A descriptor is matched against the model name the
// camera reports; once matched it holds the open connection to that camera.
package com.symevel.ricohtheta.cameras

import com.symevel.ricohtheta.internal.network.HttpConnector

interface ICamera {
    /** The model name the camera reports in its info, e.g. "RICOH THETA V". */
    val model: String

    /** The open connection to this camera; null while it is not connected. */
    var httpConnector: HttpConnector?
}

abstract class ThetaCamera(override val model: String) : ICamera {
    override var httpConnector: HttpConnector? = null
    override fun toString() = "$model(connected=${httpConnector?.isOpen == true})"
}

class ThetaS : ThetaCamera("RICOH THETA S")

class ThetaSC : ThetaCamera("RICOH THETA SC")

class ThetaSC2 : ThetaCamera("RICOH THETA SC2")

class ThetaV : ThetaCamera("RICOH THETA V")
