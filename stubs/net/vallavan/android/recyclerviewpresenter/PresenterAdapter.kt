// Stand-in for the maker's unpublished net.vallavan.android.recyclerviewpresenter library: an adapter
// that dispatches each item by its layout id to the registered presenter, which inflates that layout
// and binds it. Works for RecyclerView and ViewPager2.
package net.vallavan.android.recyclerviewpresenter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

class PresenterAdapter : Adapter() {

    private val presenters = mutableMapOf<Int, Presenter<*>>()

    fun registerPresenter(presenter: Presenter<*>) {
        presenters[presenter.layout] = presenter
    }

    private class Holder(view: View) : RecyclerView.ViewHolder(view)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        check(presenters.containsKey(viewType)) { "No presenter registered for layout $viewType" }
        return Holder(LayoutInflater.from(parent.context).inflate(viewType, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) =
        onBindViewHolder(holder, position, mutableListOf())

    @Suppress("UNCHECKED_CAST")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        val item = items[position] as PresenterModel<Any?>
        val presenter = presenters[item.layout] as? Presenter<Any?>
            ?: throw IllegalStateException("No presenter registered for layout ${item.layout}")
        presenter.bindViewHolder(holder, item, position, payloads, this)
    }
}
