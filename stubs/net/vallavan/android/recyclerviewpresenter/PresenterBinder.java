// Stand-in for the maker's unpublished net.vallavan.android.recyclerviewpresenter library: the bind
// step of a Presenter. Declared in Java so that subclasses may type the payloads as List<Any>?,
// MutableList<Any>? or MutableList<Any>.
package net.vallavan.android.recyclerviewpresenter;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public abstract class PresenterBinder<T> {

    /**
     * Binds item into the view holder's itemView (inflated from the presenter's layout).
     * payloads is empty for a full bind.
     */
    public abstract void bindViewHolder(RecyclerView.ViewHolder viewHolder, PresenterModel<T> item,
                                        int position, List<Object> payloads, Adapter adapter);
}
