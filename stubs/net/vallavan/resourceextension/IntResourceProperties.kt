// Stand-in for the maker's unpublished net.vallavan.resourceextension library: id.resX properties.
// (A file of its own: the getters have the JVM signatures of the getResX(id) functions.)
package net.vallavan.resourceextension

val Int.resString: String
    get() = ResourceExtensions.getResString(this)

val Int.resBoolean: Boolean
    get() = ResourceExtensions.context.resources.getBoolean(this)

val Int.resLong: Long
    get() = ResourceExtensions.context.resources.getInteger(this).toLong()
