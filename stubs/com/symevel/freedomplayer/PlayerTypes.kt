// Stand-in for the maker's unpublished player library (com.symevel.freedomplayer): the player types.
// FreedomPlayerActivity returns the type it played under this class's name as the extras key.
package com.symevel.freedomplayer

enum class PlayerTypes {
    THREE_HUNDRED_SIXTY_PLAYER,
    SEQUENTIAL_IMAGE_PLAYER;

    companion object {
        /** The type named [name], or the sequential image player for an unknown name. */
        fun of(name: String?): PlayerTypes = values().firstOrNull { it.name == name } ?: SEQUENTIAL_IMAGE_PLAYER
    }
}
