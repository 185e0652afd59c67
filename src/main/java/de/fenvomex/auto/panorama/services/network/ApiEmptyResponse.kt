package de.fenvomex.auto.panorama.services.network

/**
 * Response for a successful call with HTTP 204 or without a body.
 */
class ApiEmptyResponse<T> : ApiResponse<T>()
