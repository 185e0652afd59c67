/*
 * Holds the signed-in user's access token, token type and scope in secureStorage-backed
 * properties, and fetches the executors and database from the Koin root scope on first use. logout
 * empties all three values and clears every database table, and isLoggedIn looks only at the
 * access token.
 */
package de.fenvomex.auto.panorama.storage

import com.symevel.android.core.storage.secureStorage
import de.fenvomex.auto.panorama.AppExecutors
import de.fenvomex.auto.panorama.storage.db.MobileDb
import org.koin.core.context.GlobalContext

object LocalUser {
    val appExecutors: AppExecutors by lazy { GlobalContext.get().koin.rootScope.get<AppExecutors>() }

    private val db: MobileDb by lazy { GlobalContext.get().koin.rootScope.get<MobileDb>() }

    /**
     * Persisted copy; access_token below keeps an in-memory copy in front of it.
     */
    private var _access_token: String by secureStorage(key = "access_token", default = "")
    var access_token = ""
        get() {
            // An empty cached value counts as not yet loaded, so storage is read again on every
            // access while the stored token is empty.
            if (field == "") field = _access_token
            return field
        }
        set(value) {
            _access_token = value
            field = value
        }

    var token_type: String by secureStorage(key = "token_type", default = "")
    var scope: String by secureStorage(key = "scope", default = "")

    fun isLoggedIn(): Boolean = access_token.isNotEmpty()

    override fun toString(): String {
        return """
    {
        "access_token" : "$access_token",
        "token_type" : "$token_type",
        "scope" : "$scope"
    }
    """.trimIndent()
    }

    fun secureStorageToString(): String {
        return """
    {
        "access_token" : "$access_token",
        "token_type" : "$token_type",
        "scope" : "$scope"
    }
    """.trimIndent()
    }

    fun sharedPreferencesToString(): String {
        return "{\n" +
                "}"
    }

    fun logout() {
        access_token = ""

        token_type = ""

        scope = ""

        // The table wipe runs on the disk executor, so it can finish after logout has returned.
        appExecutors.diskIO().execute {
            db.clearAllTables()
        }
    }

    fun login(access_token: String?, token_type: String?, scope: String?) {
        // Null arguments are stored as empty strings, so a null token leaves isLoggedIn false.
        this.access_token = access_token?: ""

        this.token_type = token_type?: ""

        this.scope = scope?: ""
    }
}
