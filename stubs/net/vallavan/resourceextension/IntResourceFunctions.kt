// Stand-in for the maker's unpublished net.vallavan.resourceextension library: id.getResString().
// (A file of its own: on the JVM it has the same signature as getResString(id).)
package net.vallavan.resourceextension

fun Int.getResString(): String = ResourceExtensions.getResString(this)
