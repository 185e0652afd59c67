/*
 * A RecyclerView ListAdapter for data-binding rows whose list diffing runs on the appExecutors
 * disk-IO executor. Subclasses supply createBinding for each new holder and bind for each item.
 * onBindViewHolder runs bind and then flushes the binding.
 */
package de.fenvomex.auto.panorama.ui.common

import android.view.ViewGroup

import androidx.databinding.ViewDataBinding
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import de.fenvomex.auto.panorama.AppExecutors

abstract class DataBoundListAdapter<T, V : ViewDataBinding>(
        appExecutors: AppExecutors,
        diffCallback: DiffUtil.ItemCallback<T>
) : ListAdapter<T, DataBoundViewHolder<V>>(
        AsyncDifferConfig.Builder<T>(diffCallback)
                .setBackgroundThreadExecutor(appExecutors.diskIO())
                .build()
) {

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): DataBoundViewHolder<V> {
        val binding = createBinding(parent)
        return DataBoundViewHolder(binding)
    }

    override fun onBindViewHolder(holder: DataBoundViewHolder<V>, position: Int) {

        bind(holder.binding, getItem(position))
        // Applies the bound values at once rather than on the next frame, so a recycled row never
        // briefly shows its previous item.
        holder.binding.executePendingBindings()
    }

    /**
     * Create ViewDataBinding for item in given viewGroup
     * */
    protected abstract fun createBinding(parent: ViewGroup): V

    /**
     * Called when Item is bind to data
     * */
    protected abstract fun bind(binding: V, item: T)
}
