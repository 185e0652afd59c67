/*
 * Enumerates three file states, LOCAL, REMOTE and NONE, in that order.
 */
package de.fenvomex.auto.panorama.models

enum class InExFileState {
    LOCAL, REMOTE, NONE
}
