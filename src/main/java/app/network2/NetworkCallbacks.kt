package app.network2

import app.api.ApiCallback
import com.pelsanix.linkprotector.network.NetworkException
import kotlinx.coroutines.Job

/**
 * Callback implementation shared by several components: as an [ApiCallback] it ignores every
 * result. (R8 had merged library internals into it: they are in NetworkCallbacksLibraryParts.kt,
 * out of the build.)
 */
class NetworkCallbacks(
    val kind: Int,
) : ApiCallback {
        override fun setJob(job: Job) {
        }

        override fun onFailure(
            message: String,
            code: Int,
            exception: NetworkException,
        ) {
        }

        override fun dequeueLoader(
            error: Exception,
            message: String,
            flag: Boolean,
        ) {
        }

        override fun onResponse(
            result: Any?,
            message: String,
            code: Int,
        ) {
        }
    }
