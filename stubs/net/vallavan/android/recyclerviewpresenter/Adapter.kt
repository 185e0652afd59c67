// Stand-in for the maker's unpublished net.vallavan.android.recyclerviewpresenter library: the
// RecyclerView adapter base handed to presenters while they bind; holds the current items.
package net.vallavan.android.recyclerviewpresenter

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView

abstract class Adapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    protected val items = mutableListOf<PresenterModel<*>>()

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].layout

    /** Replaces the items; rows are matched by PresenterModel.id, changed rows are bound again. */
    fun submitList(list: List<PresenterModel<*>>?) {
        val old = items.toList()
        val new = list.orEmpty().toList()
        val diff = DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = old.size
            override fun getNewListSize() = new.size
            override fun areItemsTheSame(o: Int, n: Int) =
                old[o].id == new[n].id && old[o].layout == new[n].layout
            override fun areContentsTheSame(o: Int, n: Int) =
                old[o].model == new[n].model && old[o].onItemClickListener === new[n].onItemClickListener
        })
        items.clear()
        items.addAll(new)
        diff.dispatchUpdatesTo(this)
    }

    fun clear() {
        val count = items.size
        items.clear()
        notifyItemRangeRemoved(0, count)
    }
}
