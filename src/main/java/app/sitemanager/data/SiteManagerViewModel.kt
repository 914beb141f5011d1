/*
 * Holds the site manager's LiveData and routes each repository result to one of them through
 * postResult, keyed by SiteOperation. Repository work runs on the IO dispatcher inside
 * viewModelScope, so values are published with postValue. Deleting a site also starts a follow-up
 * count query, and its result comes back through postResult as UTILIZATION.
 */
package app.sitemanager.data

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.data.tables.SiteManagerTable
import app.api.CallerInterface
import app.sync.BaseViewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class SiteManagerViewModel(

    val repository: SiteRepository,
    callerInterface: CallerInterface
) : BaseViewModel(callerInterface, repository) {

    val siteLiveData = MutableLiveData<SiteManagerTable?>()

    val detailLiveData = MutableLiveData<Any?>()

    val countLiveData = MutableLiveData<Int?>()

    val sitesLiveData = MutableLiveData<ArrayList<SiteManagerTable>>()

    val addedSiteLiveData = MutableLiveData<SiteManagerTable?>()


    fun fetchAllSites() {
        viewModelScope.launch(Dispatchers.IO) {
            val allSites: ArrayList<SiteManagerTable> = repository.baseRepository.getAll()
            postResult(allSites, SiteOperation.FETCH_ALL_SITES)
        }
    }

    /**
     * Each operation casts result to the type it expects, and a mismatched type throws
     * ClassCastException. STORE_SITE accepts null, while UPDATE_SITE and FETCH_ALL_SITES both post
     * to sitesLiveData.
     */
    fun postResult(result: Any?, operation: SiteOperation) {
        when (operation) {
            SiteOperation.STORE_SITE -> {
                siteLiveData.postValue(result as SiteManagerTable?)
            }

            SiteOperation.UPDATE_SITE -> {
                sitesLiveData.postValue(result as ArrayList<SiteManagerTable>)
            }

            SiteOperation.DELETE_SITE -> {
                addedSiteLiveData.postValue(result as SiteManagerTable)
                // Refresh the active site count after a deletion
                viewModelScope.launch(Dispatchers.IO) {
                    // This runs in a new IO coroutine that is launched after the deleted site has
                    // been posted.
                    val utilization = repository.baseRepository.storeUtilization()
                    postResult(utilization, SiteOperation.UTILIZATION)

                }
            }

            SiteOperation.UTILIZATION -> {
                countLiveData.postValue(result as Int)
            }
            SiteOperation.FETCH_ALL_SITES -> {
                sitesLiveData.postValue(result as ArrayList<SiteManagerTable>)
            }
        }
    }
}
