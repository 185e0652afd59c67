/*
 * Bundles a repository Status with optional data and a message. The three factories each fix the
 * status, and only error sets a message, which it requires to be non-null.
 */
package de.fenvomex.auto.panorama.models

import de.fenvomex.auto.panorama.storage.repository.Status

data class Resource<T>(val status: Status, val data: T?, val message: String?) {

    companion object {
        fun <T> success(data: T?): Resource<T> {
            return Resource(Status.SUCCESS, data, null);
        }

        fun <T> error(msg: String, data: T?): Resource<T> {
            return Resource(Status.ERROR, data, msg);
        }

        fun <T> loading(data: T?): Resource<T> {
            return Resource(Status.LOADING, data, null);
        }
    }
}
