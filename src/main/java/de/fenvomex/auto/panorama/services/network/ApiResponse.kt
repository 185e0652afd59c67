/*
 * Maps a Retrofit Response or a thrown error onto three cases: empty, success with body and link
 * header, or error with a message.
 */
package de.fenvomex.auto.panorama.services.network

import retrofit2.Response

/**
 * Common class used by API responses.
 */
@Suppress("unused") // T is used in extending classes
sealed class ApiResponse<T> {
    companion object {
        fun <T> create(error: Throwable): ApiErrorResponse<T> {
            return ApiErrorResponse(error.message ?: "unknown error")
        }

        fun <T> create(response: Response<T>): ApiResponse<T> {
            return if (response.isSuccessful) {
                val body = response.body()

                // A 204 gives empty even when a body was parsed, and any success with a null body
                // also gives empty.
                if (body == null || response.code() == 204) {
                    ApiEmptyResponse()
                } else {
                    ApiSuccessResponse(
                        body = body,
                        linkHeader = response.headers()?.get("link")
                    )
                }
            } else {
                // The error body text wins; if it is null or empty, the HTTP status message is
                // used, then a fixed fallback.
                var message = response.errorBody()?.string()

                if (message.isNullOrEmpty()) {
                    message = response.message()
                }

                ApiErrorResponse(message ?: "unknown error")
            }
        }
    }
}
