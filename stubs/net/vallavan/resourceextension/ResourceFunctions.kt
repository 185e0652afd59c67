// Stand-in for the maker's unpublished net.vallavan.resourceextension library: getResX(id) functions.
package net.vallavan.resourceextension

import android.view.animation.Animation
import android.view.animation.AnimationUtils

fun getResString(id: Int): String = ResourceExtensions.getResString(id)

fun getResBoolean(id: Int): Boolean = ResourceExtensions.context.resources.getBoolean(id)

fun getResAnim(id: Int): Animation = AnimationUtils.loadAnimation(ResourceExtensions.context, id)
