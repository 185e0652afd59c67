// Stand-in for the maker's unpublished net.vallavan.fastexoplayerseeker library: collects the seek
// positions wanted while scrubbing; seekWhenReady hands them to the player.
package net.vallavan.fastexoplayerseeker

import io.reactivex.Observable
import io.reactivex.subjects.PublishSubject

class SeekPositionEmitter {

    private val positions = PublishSubject.create<Long>()

    internal val wanted: Observable<Long> get() = positions

    fun seekFast(positionMs: Long) {
        positions.onNext(positionMs)
    }
}
