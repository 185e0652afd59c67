// Stand-in for the maker's unpublished RICOH THETA library (com.symevel.ricohtheta): a file
// fetched from the camera, as the encoded bytes the camera sent (a JPEG).
package com.symevel.ricohtheta.internal.network

class ImageData(val fileName: String, val rawData: ByteArray) {
    override fun toString() = "ImageData(fileName=$fileName, size=${rawData.size})"
}
