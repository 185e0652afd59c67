// Stand-in for the maker's unpublished com.symevel.android.core library: contracts between the
// hosting activity and its fragments.
package com.symevel.android.core.interfaces

import android.view.MotionEvent
import android.view.View

/** Offered each back press first; true means it was consumed. */
interface BackPress {
    fun consumeBackPress(): Boolean
}

/** Offered each touch before the activity dispatches it; true means it was consumed. */
interface DispatchTouchEventHandler {
    /** Views that keep the keyboard up while touched; a touch elsewhere hides it. Null: none. */
    val viewsHideKeyboardOnFocusLoss: Array<View>?

    fun dispatchTouchEvent(event: MotionEvent): Boolean
}
