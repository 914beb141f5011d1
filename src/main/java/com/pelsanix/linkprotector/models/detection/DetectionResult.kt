/*
 * Gathers the outcome of one link check, whose three parts arrive through separate setters in any
 * order: the site validation response, the safe-search verdict and the page title. Each setter
 * records its part and, unless the user is signed in, launches an IO coroutine that calls
 * storeLocalDatabase. Only the first call that finds all three parts writes the transaction row
 * and its query rows.
 */
package com.pelsanix.linkprotector.models.detection

import android.util.Log
import com.pelsanix.linkprotector.database.daos.TransactionDao
import com.pelsanix.linkprotector.database.tables.TransactionTable
import com.pelsanix.linkprotector.models.api.validateURL.res.ResponseSiteValidate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class DetectionResult(
    var db: TransactionDao,
    var time: Long,
    val source: String,
    val dest: String,
    val isSignedIn: Boolean
) {
    private var isSafeSearchUpdated = false // set once the safeSearch result has arrived
    private var detectionResult: ResponseSiteValidate? = null // maintains the detection result
    private var title: String? = null // maintains the fetched page title
    private var isStored = false // set once the transaction has been written
    val TAG = "DB_STORAGE"

    /**
     * Defaults to true, but the stored value is always one given to setSafeSearchResult, since
     * storing waits for isSafeSearchUpdated.
     */
    var ssResult = true

    // Stores the transaction only once the title, detection result and safeSearch result are all known
    @Synchronized
    private fun storeLocalDatabase() {
        Log.i(TAG, "storeLocalDatabase: ")
        // Coroutines launched by different setters may run at once, so @Synchronized and isStored
        // together limit the write to a single time.
        if (!isStored && title != null && detectionResult != null && isSafeSearchUpdated) {
            isStored = true
            val result = detectionResult!!.result
            Log.i(TAG, "storeLocalDatabase:cc "+result.hosting.toString())
            db.insertTransaction(
                TransactionTable(
                    result.tid, time, result.age, ssResult, result.gov, source, dest,
                    result.redirectCount, result.suggestion, result.hosting.ccode,
                    result.hosting.cname, title!!,
                )
            )
            db.insertAllQueries(ArrayList(result.getQueryTable()))
        }
    }

    fun setResponse(result: ResponseSiteValidate) {
        detectionResult = result
        // Signed-in sessions launch no store, so this object then writes nothing locally.
        if(!isSignedIn)
            GlobalScope.launch(Dispatchers.IO) { storeLocalDatabase() }
        Log.i(TAG, "setResponse: ${result.result.suggestion}")
    }

    fun setSafeSearchResult(ssResult: Boolean) {
        this.ssResult = ssResult
        isSafeSearchUpdated = true
        if(!isSignedIn)
            GlobalScope.launch(Dispatchers.IO) { storeLocalDatabase() }
        Log.i(TAG, "setSafeSearchResult: $ssResult")
    }

    fun setTitle(fetchedTitle: String) {
        title = fetchedTitle
        if(!isSignedIn)
            GlobalScope.launch(Dispatchers.IO) { storeLocalDatabase() }
        Log.i(TAG, "setTitle: "+fetchedTitle)
    }
}
