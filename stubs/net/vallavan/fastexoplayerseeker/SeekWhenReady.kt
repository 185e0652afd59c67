// Stand-in for the maker's unpublished net.vallavan.fastexoplayerseeker library: seeks the player to
// the positions of a SeekPositionEmitter. While the player still buffers for a seek, only the latest
// wanted position is kept; it is sought as soon as the player is no longer buffering. Emits each
// position actually sought; runs until disposed. Subscribe on the player's thread.
package net.vallavan.fastexoplayerseeker

import com.google.android.exoplayer2.Player
import io.reactivex.Observable

fun Player.seekWhenReady(emitter: SeekPositionEmitter): Observable<Long> = Observable.create { out ->
    val player = this
    var pending: Long? = null

    fun seekPending() {
        val position = pending ?: return
        if (player.playbackState == Player.STATE_BUFFERING) return
        pending = null
        player.seekTo(position)
        out.onNext(position)
    }

    val listener = object : Player.Listener {
        override fun onPlaybackStateChanged(state: Int) {
            if (state != Player.STATE_BUFFERING) seekPending()
        }
    }
    player.addListener(listener)
    val wanted = emitter.wanted.subscribe({
        pending = it
        seekPending()
    }, { out.onError(it) })

    out.setCancellable {
        wanted.dispose()
        player.removeListener(listener)
    }
}
