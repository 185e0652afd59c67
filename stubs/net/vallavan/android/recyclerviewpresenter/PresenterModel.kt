// Stand-in for the maker's unpublished net.vallavan.android.recyclerviewpresenter library: one list
// item, i.e. its model, the layout (and so the presenter) that shows it, a stable id and an optional
// click callback (model, item view, adapter position).
package net.vallavan.android.recyclerviewpresenter

import android.view.View
import java.util.UUID

class PresenterModel<T>(
    val model: T,
    val layout: Int,
    val id: String = UUID.randomUUID().toString(),
    val onItemClickListener: ((T, View, Int) -> Unit)? = null
)
