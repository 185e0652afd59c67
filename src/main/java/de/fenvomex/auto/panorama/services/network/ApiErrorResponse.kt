/*
 * Failed-call variant of ApiResponse carrying only an error message.
 */
package de.fenvomex.auto.panorama.services.network

data class ApiErrorResponse<T>(val errorMessage: String) : ApiResponse<T>()
