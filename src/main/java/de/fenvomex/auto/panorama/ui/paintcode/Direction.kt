/*
 * Names the two turning senses that CompassView tracks and reports.
 */
package de.fenvomex.auto.panorama.ui.paintcode

enum class Direction {
    Clockwise,
    CounterClockwise
}
