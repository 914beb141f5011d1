package app.api

import com.pelsanix.linkprotector.network.NetworkException
import kotlinx.coroutines.Job

/**
 * What ApiClient reports a call's outcome to: the body with its HTTP code, or the failure (code -1
 * when no response came back); the Job running the call; the end of a loader entry.
 */
interface ApiCallback {
    fun onResponse(response: Any?, endpoint: String, code: Int)

    fun onFailure(endpoint: String, code: Int, exception: NetworkException)

    fun setJob(job: Job)

    fun dequeueLoader(error: Exception, endpoint: String, fromReceiver: Boolean)
}
