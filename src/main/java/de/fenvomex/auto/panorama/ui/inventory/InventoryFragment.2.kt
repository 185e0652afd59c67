package de.fenvomex.auto.panorama.ui.inventory

import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream

/**
 * Overwrites any existing target; both streams close even if copying throws.
 */
fun File.copyTo(file: File) {
    FileInputStream(this).use { stream ->
        FileOutputStream(file).use { stream.copyTo(it) }
    }
}
