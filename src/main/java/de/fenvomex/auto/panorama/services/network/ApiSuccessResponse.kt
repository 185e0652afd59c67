package de.fenvomex.auto.panorama.services.network

/**
 * A successful call with a body. linkHeader is the raw "link" response header, if any.
 */
data class ApiSuccessResponse<T>(
    val body: T,
    val linkHeader: String?
) : ApiResponse<T>()
