/*
 * Maps each sort option to the lowercase string held in value.
 */
package de.fenvomex.auto.panorama.models

enum class SortField(val value: String) { TITLE("title"), CREATION_DATE("creationdate") }
