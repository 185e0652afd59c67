package de.fenvomex.auto.panorama.models.media

/**
 * A page of views (interior or exterior) for one ad, as the views API lists them.
 */
data class ViewCollectionResponse(
    var member: List<Member>? = null
)
