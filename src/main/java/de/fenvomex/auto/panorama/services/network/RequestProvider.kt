/*
 * Forwards the app's network calls to three API interfaces, each resolved from Koin's root scope
 * the first time it is used. The token exchange adds the grant type, redirect URI and client id
 * from string resources to the caller's code and verifier. The inventory call returns LiveData,
 * while view, media and user calls return RxJava Single or Observable values straight from the
 * API. Koin must be started before the first call that touches each API.
 */
package de.fenvomex.auto.panorama.services.network

import androidx.lifecycle.LiveData
import com.symevel.android.core.extensions.getResString
import de.fenvomex.auto.panorama.R
import de.fenvomex.auto.panorama.models.inventory.InventoryResponse
import de.fenvomex.auto.panorama.models.login.TokenResponse
import de.fenvomex.auto.panorama.models.media.ViewCollectionResponse
import de.fenvomex.auto.panorama.models.player.Exterior
import de.fenvomex.auto.panorama.models.upload.ToggleOptionRequest
import de.fenvomex.auto.panorama.models.upload.User
import io.reactivex.Observable
import io.reactivex.Single
import okhttp3.ResponseBody
import org.koin.core.context.GlobalContext
import retrofit2.Response

object RequestProvider {
    /**
     * The lazy delegate puts off the Koin lookup until first access, so the object can be loaded
     * before Koin starts, as long as no call is made until it has.
     */
    private val authorization: AuthorizationApi by lazy { GlobalContext.get().koin.rootScope.get<AuthorizationApi>() }
    private val inventory: InventoryApi by lazy { GlobalContext.get().koin.rootScope.get<InventoryApi>() }
    /**
     * This one API serves every view, media and user call below.
     */
    private val views: MobileDeApi by lazy { GlobalContext.get().koin.rootScope.get<MobileDeApi>() }

    /**
     * The code and code verifier follow the authorization-code-with-PKCE exchange, and the
     * argument order must match the parameters of AuthorizationApi.getToken.
     */
    fun getToken(
        code: String,
        codeVerifier: String
    ): Single<TokenResponse> =
        authorization.getToken(
            getResString(R.string.authorization_grant_type),
            code,
            getResString(R.string.authorization_redirect_uri),
            getResString(R.string.authorization_client_id),
            codeVerifier
        )

    /**
     * With no arguments this requests page 1 of 300 items sorted by title ascending with an empty
     * filter; filter moves to the first argument when passed on.
     */
    fun getInventory(
        pageNumber: Int = 1,
        pageSize: Int = 300,
        sortField: String = "title",
        sortOrder: String = "asc",
        filter: String = ""
    ): LiveData<ApiResponse<InventoryResponse>> =
        inventory.getInventory(filter, pageNumber, pageSize, sortField, sortOrder)

    //Views
    fun getExternalView(adId: String): Single<ViewCollectionResponse> =
        views.getExternalView(adId)

    /**
     * The path is passed through unchanged, and unlike the calls around it this returns an
     * Observable.
     */
    fun loadExteriorMediaJson(path: String): Observable<Exterior> =
        views.loadExteriorJson(path)

    fun getInternalView(adId: String): Single<ViewCollectionResponse> =
        views.getInternalView(adId)

    fun deleteExternalView(id: String): Single<Response<ResponseBody>> =
        views.deleteExternalView(id)

    fun deleteInternalView(id: String): Single<Response<ResponseBody>> =
        views.deleteInternalView(id)

    //User
    fun getThisUser(): Single<User> =
        views.getThisUser()

    /**
     * toOn only sets the request's freeImage field.
     */
    fun toggleOptionThisUser(toOn: Boolean): Single<User> =
        views.toggleOptionThisUser(ToggleOptionRequest(freeImage = toOn))

    fun deleteThisUserLogo(id: String): Single<Response<ResponseBody>> =
        views.deleteUserLogo(id)

}
