package de.fenvomex.auto.panorama.storage.repository

import androidx.annotation.MainThread
import androidx.annotation.WorkerThread
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import de.fenvomex.auto.panorama.AppExecutors
import de.fenvomex.auto.panorama.models.Resource
import de.fenvomex.auto.panorama.services.network.ApiEmptyResponse
import de.fenvomex.auto.panorama.services.network.ApiErrorResponse
import de.fenvomex.auto.panorama.services.network.ApiResponse
import de.fenvomex.auto.panorama.services.network.ApiSuccessResponse

/**
 * A generic class that can provide a resource backed by both the sqlite database and the network.
 */
abstract class NetworkBoundResource<ResultType, RequestType> @MainThread constructor(private val appExecutors: AppExecutors) {
    private val result = MediatorLiveData<Resource<ResultType>>()

    @MainThread
    private fun setValue(newValue: Resource<ResultType>) {
        // Skips emitting a Resource equal to the current one, so observers get no duplicate
        // callbacks.
        if (result.value != newValue) {
            result.value = newValue
        }
    }

    // Called to save the result of the API response into the database.
    @WorkerThread
    protected abstract fun saveCallResult(item: RequestType)

    // Called with the data in the database to decide whether it should be
    // fetched from the network.
    @MainThread
    protected abstract fun shouldFetch(data: ResultType?): Boolean

    // Called to get the cached data from the database.
    @MainThread
    protected abstract fun loadFromDb(): LiveData<ResultType>

    // Called to create the API call.
    @MainThread
    protected abstract fun createCall(): LiveData<ApiResponse<RequestType>>

    // Called when the fetch fails.
    @MainThread
    protected open fun onFetchFailed() {
    }

    // Returns a LiveData object that represents the resource that's implemented
    // in the base class.
    fun asLiveData(): LiveData<Resource<ResultType>> {
        return result
    }

    /**
     * Runs inside the constructor, so overrides called here see subclass properties that are not
     * yet initialised.
     */
    init {
        result.value = Resource.loading(null)
        val dbSource = loadFromDb()
        // The first database value decides whether to fetch. The source is removed so the decision
        // runs only once.
        result.addSource(dbSource) { data ->
            setValue(Resource.success(data))
            result.removeSource(dbSource)
            if (shouldFetch(data)) {
                fetchFromNetwork(dbSource)
            } else {
                // No fetch: re-attach so later database changes keep arriving as success.
                result.addSource(dbSource) { newData -> setValue(Resource.success(newData)) }
            }
        }
    }

    /**
     * Hook to transform the body before saving; by default it is passed through unchanged.
     */
    protected open fun processResponse(response: ApiSuccessResponse<RequestType>): RequestType {
        return response.body
    }

    private fun fetchFromNetwork(dbSource: LiveData<ResultType>) {
        val apiResponse = createCall()
        // we re-attach dbSource as a new source,
        // it will dispatch its latest value quickly
        result.addSource(dbSource) { newData -> setValue(Resource.loading(newData)) }
        // The first API response detaches both sources, so the loading emissions from dbSource
        // stop.
        result.addSource(apiResponse) { response ->
            result.removeSource(apiResponse)
            result.removeSource(dbSource)
            when (response) {
                is ApiSuccessResponse -> {
                    // Room writes cannot run on the main thread. addSource must run on the main
                    // thread, hence the hop back.
                    appExecutors.diskIO().execute {
                        saveCallResult(processResponse(response))
                        appExecutors.mainThread().execute {
                            // we specially request a new live data,
                            // otherwise we will get immediately last cached value,
                            // which may not be updated with latest results received from network.
                            result.addSource(loadFromDb()) { newData -> setValue(Resource.success(newData)) }
                        }
                    }
                }
                is ApiEmptyResponse -> {
                    appExecutors.mainThread().execute {
                        // reload from disk whatever we had
                        result.addSource(loadFromDb()) { newData -> setValue(Resource.success(newData)) }
                    }
                }
                is ApiErrorResponse -> {
                    onFetchFailed()
                    // Keeps showing cached data but tagged as error; later database changes stay
                    // tagged with the same message.
                    result.addSource(dbSource) { newData -> setValue(Resource.error(response.errorMessage, newData)) }
                }
            }
        }
    }

}
