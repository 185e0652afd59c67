/*
 * Two colour states for the tilt x-axis, each with an integer code.
 */
package de.fenvomex.auto.panorama.ui.paintcode

enum class XAxisColorStates(val value: Int) {
    Neutral(1),
    Warning(2);
}
