// Stand-in for the maker's unpublished net.vallavan.android.recyclerviewpresenter library: binds one
// kind of item; PresenterAdapter gives it every item whose PresenterModel.layout equals [layout].
package net.vallavan.android.recyclerviewpresenter

abstract class Presenter<T> : PresenterBinder<T>() {

    /** The layout resource this presenter inflates and binds; also the adapter's view type. */
    abstract val layout: Int
}
