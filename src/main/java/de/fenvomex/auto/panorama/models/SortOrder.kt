package de.fenvomex.auto.panorama.models

/**
 * value is the string sent as the inventory API's sortOrder query parameter.
 */
enum class SortOrder(val value: String) { ASCENDING("asc"), DESCENDING("desc") }
